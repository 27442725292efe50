/*
 * Runs a weighing screen that reads live weights from a scale service over app-internal
 * broadcasts, converts each reading to grams and then to the configured display unit, subtracts a
 * tare, and shows gross, tare and net on screen, on an optional secondary presentation and on the
 * LCD. Every accepted reading goes through updateWeightDisplay. That method recomputes the net
 * weight, reprices the passed-in trolley item by it with CalcItem unless the screen only verifies
 * weight, and refreshes the summaries. The USB scale device is resolved from the saved product and
 * vendor settings and is shared by the USB receiver, SetupPage and the setup dialog; ScaleService
 * is started and stopped around it following the activity lifecycle. The ReadData flag freezes
 * readings while a dialog is open. SaveRecord returns the item, weight and tare to the caller, and
 * in verify mode does so only when the net weight lies inside the tolerance band.
 */
package za.co.melsania.genesissystems.views.selects;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.devices.scale.ScaleService;
import za.co.melsania.genesissystems.control.printers.usb.UsbConnection;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.control.serialports.SerialPortFinder;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.PriceGrid;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.adapter.spFileAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spUsbDevices;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class WeighProductActivity extends CoreActivity {
    /**
     * Action string for the USB permission broadcast. The same value is used in the PendingIntent
     * built by RequestUSBPermission and in the filter registered by setUSBPermissions, so the two
     * must stay equal for the permission answer to reach usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "za.co.melsania.genesissystems.USB_PERMISSION";
    private stockDB STKDB;

    private FloatingActionMenu vwActions;
    FloatingActionButton btnScaleStartStop;
    com.github.clans.fab.FloatingActionButton subSetupTare,subResetTare;
    private TextView txtNet,txtTare,txtWeight,txtDisplay,txtDisplayDevice,txtStatus;
    private View vwDisplay,vwDisplayDevice;

    /**
     * grossWeight and tareOffset are held in the display unit chosen by WeightType, while
     * currentWeight_gram holds the last reading in grams. netWeight is recomputed by
     * updateWeightDisplay as grossWeight minus tareOffset and zeroed by StartScaleService. Only
     * WeightTolerancePerc has an explicit initializer; the others start at the Java default of
     * zero.
     */
    private double grossWeight,currentWeight_gram,netWeight,tareOffset,WeightTolerancePerc = 0;
    /**
     * WeightType stays "G" until onCreate overwrites it from system setting 75; any other value
     * makes the weight receiver divide grams by 1000. VATIndicator "E" makes CalcItem use excl.
     * prices, and any other value makes it use incl. prices.
     */
    private String WeightType = "G",VATIndicator= "I";
    /**
     * While ReadData is false the weight receiver ignores incoming readings, so the shown weight
     * stays fixed while the confirm or setup dialog is open or the service is stopped. IsRunning
     * drives the start/stop button icon; it is set locally and also overwritten by status
     * broadcasts. VERIFYWEIGHT comes from the launching intent and switches the screen from
     * pricing to tolerance checking.
     */
    private boolean isStable = false,ReadData = true,IsRunning=false,VERIFYWEIGHT;

    /**
     * Lists the attached USB devices; only the setup dialog reads it, to fill its device spinner.
     */
    UsbPrintersConnections usbScaleConnections;
    private Button btnDone;

    /**
     * The debtor, item and expected weight come from the launching intent in DB_INI and are handed
     * back in the result by SaveRecord.
     */
    private DEBMaster curDebtor;
    private TrolleyItem CURRENT_ITEM;
    private double ExpectedWeight;

    /**
     * These three receivers are created and registered together in RegisterReceiver and released
     * together by unregisterReceiver from onDestroy.
     */
    private BroadcastReceiver weightReceiver;
    private BroadcastReceiver scaleStatusReceiver;
    private BroadcastReceiver scaleErrorReceiver;
    /**
     * The scale device in use. It is null until it is resolved from the saved product and vendor
     * ids. Permission and attach broadcasts, weight broadcasts that carry a device, and the setup
     * dialog can replace it. StartScaleService and RequestUSBPermission act only when it is set.
     */
    private UsbDevice currentUSBScale;
    private UsbManager usbManager;

    /**
     * A device counts as the configured scale when both its product id and its vendor id match. A
     * matching permission answer or attach event restarts the service with the device from the
     * broadcast, and detaching the matching device stops the service.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("USB","BroadcastReceiver:"+action);
            if(ACTION_USB_PERMISSION.equals(action))
            {
                // Locks on the receiver object itself, so two permission answers handled by this
                // receiver cannot interleave their updates of currentUSBScale.
                synchronized (this) {
                    // The scale is looked up again from the saved product and vendor id settings,
                    // not taken from the intent, so a permission granted for another USB device
                    // does not replace it.
                    currentUSBScale = Utils.getUSB_Device(
                            curActivity,
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,66),
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,67));
                    UsbDevice theDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The id comparison runs only when both devices are known. If both exist but
                    // their ids differ, nothing is logged or changed. The else branch logs
                    // whichever of the two is present, to help trace a scale that was not found.
                    if (theDevice != null && currentUSBScale != null) {
                        if (currentUSBScale.getProductId() == theDevice.getProductId() &&
                                currentUSBScale.getVendorId() == theDevice.getVendorId()) {
                            Log.i("USB","NEW DEVICE:"+theDevice.getDeviceName());
                            // The broadcast's device object replaces the looked-up one, so later
                            // code uses the instance the system just granted permission for.
                            currentUSBScale = theDevice;
                            RestartScaleService();
                        }
                    } else {
                        String dinfo="";
                        if(theDevice!=null)
                        {
                            dinfo="NEW{";
                            dinfo += "ProductID:"+theDevice.getProductId()+",";
                            dinfo += "VendorID:"+theDevice.getVendorId()+"}\n";
                        }
                        if(currentUSBScale!=null)
                        {
                            dinfo+="CURRENT{";
                            dinfo += "ProductID:"+currentUSBScale.getProductId()+",";
                            dinfo += "VendorID:"+currentUSBScale.getVendorId()+"}\n";
                        }
                        Log.e("USB","Device not valid:"+dinfo);
                    }
                }
            }
            else if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equalsIgnoreCase(action)) {
                Log.i("Scan-Test", "BroadcastReceiver USB Connected");
                UsbDevice theDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (theDevice != null && currentUSBScale != null) {
                    if (currentUSBScale.getProductId() == theDevice.getProductId() &&
                            currentUSBScale.getVendorId() == theDevice.getVendorId()) {
                        Log.i("USB","NEW DEVICE:"+theDevice.getDeviceName());
                        currentUSBScale = theDevice;
                        RestartScaleService();
                    }
                } else {
                    String dinfo="";
                    if(theDevice!=null)
                    {
                        dinfo="NEW{";
                        dinfo += "ProductID:"+theDevice.getProductId()+",";
                        dinfo += "VendorID:"+theDevice.getVendorId()+"}\n";
                    }
                    if(currentUSBScale!=null)
                    {
                        dinfo+="CURRENT{";
                        dinfo += "ProductID:"+currentUSBScale.getProductId()+",";
                        dinfo += "VendorID:"+currentUSBScale.getVendorId()+"}\n";
                    }
                    Log.e("USB","Device not valid:"+dinfo);
                }
            }
            else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equalsIgnoreCase(action)) {
                // Detaching the configured scale stops the service but keeps currentUSBScale, so a
                // later attach with the same product and vendor ids restarts it.
                UsbDevice theDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (theDevice != null && currentUSBScale != null) {
                    if (theDevice.getProductId() == currentUSBScale.getProductId() &&
                            theDevice.getVendorId() == currentUSBScale.getVendorId()) {
                        Log.i("Scan-Test", "BroadcastReceiver USB Disconnected");
                        StopScaleService();
                    }
                }
            }
        }
    };

    /**
     * Only RESULT_OK results are inspected. Status "0" shows any message as a success and
     * refreshes the summaries, and "1" shows it as an error. Status "x" closes this screen,
     * matched case-insensitively, and "xx" reloads the intent extras through DB_INI. Any other
     * status does nothing.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        session = new LOCAL_SESSION(curActivity);
                        Intent data = result.getData();
                        if (result.getResultCode() == RESULT_OK) {
                            // A missing result intent or missing extras leaves the status empty,
                            // which matches no case, so nothing happens.
                            Bundle extras = data != null ? data.getExtras() : null;
                            String Status = "";
                            String mMessage = "";
                            if (extras != null) {
                                Status = extras.containsKey("Status") ? extras.getString("Status") : "";
                                if(extras.containsKey("Message"))
                                    mMessage = extras.getString("Message");
                                // When the extras carry both "Message" and "MSG", the "MSG" value
                                // wins because it is read later.
                                if(extras.containsKey("MSG"))
                                    mMessage = extras.getString("MSG");
                                if(extras.containsKey("IMAGE"))
                                    extras.getByteArray("IMAGE");
                                if(extras.containsKey("FILE_IMAGE"))
                                    extras.get("FILE_IMAGE");
                            }
                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "0":
                                    if(!Objects.requireNonNull(mMessage).isEmpty())
                                        dlg.SuccessDialog(mMessage);
                                    RefreshMethod();
                                    break;
                                case "1":
                                    if(!Objects.requireNonNull(mMessage).isEmpty())
                                        dlg.ErrorDialog(mMessage);
                                    break;
                                case "x":
                                    curActivity.finish();
                                    break;
                                case "xx":
                                    DB_INI();
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                }
            });

    /**
     * Pushes net, gross and tare to the secondary presentation, but only when setting 904 enabled
     * it in onCreate and a presentation exists. Setting 905 set to "Y" also shows the shared 360
     * image. Any exception is swallowed, so a display failure does not stop the weighing flow.
     */
    @Override
    public void updateDisplays() {
        try {
            if(activate_secondary_screen && presentation!=null) {
                presentation.updateTotal(Utils.fromHtml("Net: <strong>"+Utils.formatWeight(netWeight)+" "+WeightType.toLowerCase()+"</strong>"));
                presentation.updateTitle(Utils.fromHtml("Gross: <strong>"+Utils.formatWeight(grossWeight)+" "+WeightType.toLowerCase()+"</strong><br/>Tare: <strong>"+Utils.formatWeight(tareOffset)+" "+WeightType.toLowerCase()+"</strong>"));
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))
                    presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                presentation.show();
            }
            // The LCD gets the net weight on two lines whether or not a secondary screen is
            // active, and the status overlay is hidden afterwards.
            curActivity.lcd.SetLCDTextLines(new String[]{"NET:",Utils.formatWeight(netWeight)+" "+WeightType.toLowerCase()});
            dlg.StatusView(false,"");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void loadHeader_Controls() {
        if (txtHeader!=null) {
            txtHeader.setText(Utils.fromHtml("<b>Weigh Items</b>"));
        }
    }

    /**
     * Absent extras keep the current field values. After reading them, the global GENESIS state is
     * reinitialised if it reports it needs a restart, and the screen leaves through Out when no
     * profile is loaded. This also runs again when a child activity returns status "xx".
     */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("TROLLEYITEM"))
                CURRENT_ITEM = (TrolleyItem) extras.get("TROLLEYITEM");
            if(extras.containsKey("DEBTOR"))
                curDebtor = (DEBMaster) extras.get("DEBTOR");
            if(extras.containsKey("VATINDICATOR"))
                VATIndicator = extras.getString("VATINDICATOR");
            if(extras.containsKey("EXPECTEDWEIGHT"))
                ExpectedWeight = extras.getDouble("EXPECTEDWEIGHT");
            if(extras.containsKey("VERIFYWEIGHT"))
                VERIFYWEIGHT = extras.getBoolean("VERIFYWEIGHT");
        }
        if(GENESIS.NeedsRestart())
            GENESIS.ini(curActivity,GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);

        if(GENESIS.CurrentProfile==null)
            Out();
    }

    /**
     * Every menu action calls this first, so the floating menu does not stay open over the dialogs
     * and toasts that follow.
     */
    void CloseActions() { vwActions.close(true); }

    /**
     * Binds the menu, weight views and buttons, wires the tare, setup, restart, start/stop and
     * done actions, and calls SetupPage last. SetupPage needs the bound views because its result
     * handler toggles btnDone and may open the setup dialog.
     */
    void loadMain_Controls() {
        vwActions = (FloatingActionMenu) findViewById(R.id.vwActions);

        subSetupTare = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.subSetupTare);
        subSetupTare.setOnClickListener(v -> {
            setTare();
        });
        subResetTare = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.subResetTare);
        subResetTare.setOnClickListener(v -> {
            resetTare();
        });

        final com.github.clans.fab.FloatingActionButton subSetup = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.subScaleDevice);
        subSetup.setOnClickListener(view1 -> actSettingScale());

        txtStatus = findViewById(R.id.txtStatus);
        txtNet = findViewById(R.id.txtNet);
        txtTare = findViewById(R.id.txtTare);
        txtWeight = findViewById(R.id.txtWeight);
        txtDisplay = findViewById(R.id.txtDisplay);
        vwDisplay = findViewById(R.id.vwDisplay);
        txtDisplayDevice = findViewById(R.id.txtDisplayDevice);
        vwDisplayDevice = findViewById(R.id.vwDisplayDevice);

        final FloatingActionButton btnScaleReStart = (FloatingActionButton) findViewById(R.id.btnScaleRestart);
        btnScaleStartStop = (FloatingActionButton) findViewById(R.id.btnScaleStartStop);
        btnScaleReStart.setOnClickListener(view -> {
            CloseActions();
            RestartScaleService();
        });
        btnScaleStartStop.setOnClickListener(view -> {
            CloseActions();
            // The toggle reads IsRunning, which status broadcasts can also change, so the button
            // acts on the service's last reported state.
            if(IsRunning)
                StopScaleService();
            else
                StartScaleService();
        });

        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v-> SaveRecord());

        SetupPage();
    }

    /**
     * Rebuilds the two HTML summaries from current state. Item fields that are empty strings or
     * zero are left out. In verify mode the last line shows the item's LineWEIGHT; otherwise it
     * shows LineTotal as last computed by CalcItem. The device panel is rewritten only when a
     * scale device is known; when none is known, its visibility and text stay as they were.
     */
    void RefreshMethod() {
        String AccentColor = Utils.getColorHex(curActivity,R.color.colorAccent);

        if(CURRENT_ITEM!=null) {
            vwDisplay.setVisibility(View.VISIBLE);
            StringBuilder myData = new StringBuilder("<font color='"+ AccentColor +"'>Stock Code:</font> <b>"+CURRENT_ITEM.StockCode +"</b><br>");
            if(!CURRENT_ITEM.LinkCode.isEmpty())
                myData.append("<font color='").append(AccentColor).append("'>").append("Link Code:").append("</font> <b>").append(CURRENT_ITEM.LinkCode).append("</b><br>");
            if(!CURRENT_ITEM.Barcode.isEmpty())
                myData.append("<font color='").append(AccentColor).append("'>").append("Barcode:").append("</font> <b>").append(CURRENT_ITEM.Barcode).append("</b><br>");
            if(!CURRENT_ITEM.Description1.isEmpty())
                myData.append("<font color='").append(AccentColor).append("'>").append("Description 1:").append("</font> <b>").append(CURRENT_ITEM.Description1).append("</b><br>");
            if(!CURRENT_ITEM.Description2.isEmpty())
                myData.append("<font color='").append(AccentColor).append("'>").append("Description 2:").append("</font> <b>").append(CURRENT_ITEM.Description2).append("</b><br>");
            if(CURRENT_ITEM.CostExcl!=0)
                myData.append("<font color='").append(AccentColor).append("'>").append("Cost Excl.:").append("</font> <b>").append(Utils.format2Decimal(CURRENT_ITEM.CostExcl)).append("</b><br>");
            if(CURRENT_ITEM.CostIncl!=0)
                myData.append("<font color='").append(AccentColor).append("'>").append("Cost Incl.:").append("</font> <b>").append(Utils.format2Decimal(CURRENT_ITEM.CostIncl)).append("</b><br>");
            if(CURRENT_ITEM.Excl!=0)
                myData.append("<font color='").append(AccentColor).append("'>").append("Selling Excl.:").append("</font> <b>").append(Utils.format2Decimal(CURRENT_ITEM.Excl)).append("</b><br>");
            if(CURRENT_ITEM.Incl!=0)
                myData.append("<font color='").append(AccentColor).append("'>").append("Selling Incl.:").append("</font> <b>").append(Utils.format2Decimal(CURRENT_ITEM.Incl)).append("</b><br>");
            if (VERIFYWEIGHT)
                myData.append("<h3><font color='").append(AccentColor).append("'>").append("Line Weight:").append("</font> <b>").append(Utils.format2Decimal(CURRENT_ITEM.LineWEIGHT)).append("</h3>");
            else
                myData.append("<h3><font color='").append(AccentColor).append("'>").append("Line Total:").append("</font> <b>").append(Utils.format2Decimal(CURRENT_ITEM.LineTotal)).append("</h3>");
            txtDisplay.setText(Utils.fromHtml(myData.toString()));
        }
        else {
            vwDisplay.setVisibility(View.GONE);
        }

        if(currentUSBScale!=null) {
            vwDisplayDevice.setVisibility(View.VISIBLE);
            StringBuilder myData = new StringBuilder("<h3>Device</h3>");

            // Manufacturer, product and serial names are null-checked before isEmpty because
            // UsbDevice returns null for names the device does not report. The device name and
            // version are used directly.
            if(currentUSBScale.getManufacturerName()!=null)
                if(!currentUSBScale.getManufacturerName().isEmpty())
                    myData.append("Manufacturer: <b>").append(currentUSBScale.getManufacturerName()).append("</b><br/>");
            if(currentUSBScale.getProductName()!=null)
                if(!currentUSBScale.getProductName().isEmpty())
                    myData.append("Name: <b>").append(currentUSBScale.getProductName()).append("</b><br/>");
            if(!currentUSBScale.getDeviceName().isEmpty())
                myData.append("Driver: <b>").append(currentUSBScale.getDeviceName()).append("</b><br/>");
            if(currentUSBScale.getProductId()!=0)
                myData.append("Product ID: <b>").append(currentUSBScale.getProductId()).append("</b><br/>");
            if(currentUSBScale.getVendorId()!=0)
                myData.append("Vendor ID: <b>").append(currentUSBScale.getVendorId()).append("</b><br/>");
            if(currentUSBScale.getDeviceId()!=0)
                myData.append("Device ID: <b>").append(currentUSBScale.getDeviceId()).append("</b><br/>");
            if(!currentUSBScale.getVersion().isEmpty())
                myData.append("Version: <b>").append(currentUSBScale.getVersion()).append("</b><br/>");
            if(currentUSBScale.getSerialNumber()!=null)
                if(!currentUSBScale.getSerialNumber().isEmpty())
                    myData.append("Serial Number: <b>").append(currentUSBScale.getSerialNumber()).append("</b><br/>");
            txtDisplayDevice.setText(Utils.fromHtml(myData.toString()));
        }

        // The stop icon shows while IsRunning is true and the play icon while it is false.
        try {
            btnScaleStartStop.setImageResource(IsRunning ? R.drawable.stop_50 : R.drawable.play_50);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Reprices the trolley item by the current net weight, and does nothing in verify mode or when
     * no item was passed. The net weight becomes the line quantity, and a zero VAT rate is looked
     * up from the VAT code. For stock types other than "M" and "X", the lowest grid price for that
     * quantity is copied onto the item with its deal, promotion and free-stock fields. Rounding
     * and the line total apply to every item, so "M" and "X" items are recalculated with their
     * existing price.
     */
    void CalcItem() {
        if(!VERIFYWEIGHT) {
            if (CURRENT_ITEM != null) {
                // The quantity is in the display unit: with a WeightType other than "G", a 1250 g
                // reading arrives here as 1.25.
                CURRENT_ITEM.Quantity = netWeight;
                if(CURRENT_ITEM.VATRate == 0)
                    CURRENT_ITEM.VATRate = Utils.sld_GetVATRate(myDB, CURRENT_ITEM.VATCode);

                // The shared PRICEGRID is emptied on every call, before the stock price is loaded
                // for the new quantity. The call runs once per accepted weight broadcast.
                GENESIS.PRICEGRID.clear();

                if (!CURRENT_ITEM.StockType.equalsIgnoreCase("M") && !CURRENT_ITEM.StockType.equalsIgnoreCase("X")) {
                    // An item without a UUID gets its link code, or its stock code when the link
                    // code is empty too, before prices are loaded.
                    if (CURRENT_ITEM.UUID.isEmpty()) {
                        CURRENT_ITEM.UUID = CURRENT_ITEM.LinkCode;
                        if (CURRENT_ITEM.UUID.isEmpty())
                            CURRENT_ITEM.UUID = CURRENT_ITEM.StockCode;
                    }
                    GENESIS.LoadStockPrice(curActivity,myDB,STKDB,CURRENT_ITEM,curDebtor);
                    //load current price
                    PriceGrid pg = Utils.spg_PickLowestPrice(CURRENT_ITEM.Quantity, CURRENT_ITEM.Quantity);
                    if (pg != null) {
                        CURRENT_ITEM.Incl = pg.PriceIncl;
                        CURRENT_ITEM.Excl = pg.PriceExcl;

                        // The price follows the caller's VAT indicator: "E" uses the excl. price
                        // and any other value uses the incl. price.
                        boolean PriceExcl = VATIndicator.equalsIgnoreCase("E");
                        if (PriceExcl)
                            CURRENT_ITEM.Price = CURRENT_ITEM.Excl;
                        else
                            CURRENT_ITEM.Price = CURRENT_ITEM.Incl;

                        CURRENT_ITEM.DEBDeal = pg.DebDeal;

                        CURRENT_ITEM.PromotionNo = pg.PromoNo;
                        CURRENT_ITEM.PromotionCode = pg.Code;
                        CURRENT_ITEM.FreeStockCode = pg.FreeStCode;
                        CURRENT_ITEM.FreeLinkCode = pg.FreeLCode;
                        CURRENT_ITEM.FreeDescription01 = pg.FreeDescr;
                        CURRENT_ITEM.FreePerQty = pg.FreePer;
                        CURRENT_ITEM.FreeQuantity = pg.FreeQty;

                        // Promotion is reset to "N" and set back to "Y" only when the code matches
                        // one of the patterns below. PromotionType changes only on a match, so an
                        // unmatched code keeps the item's earlier type. All checks ignore case.
                        // "DDEAL" and "PROMO" must match exactly, while the others match as
                        // prefixes: "CONT01" gives "C" and "DEPOSIT" gives "E". No code can
                        // satisfy two patterns, so their order does not matter.
                        CURRENT_ITEM.Promotion="N";

                        if (CURRENT_ITEM.PromotionCode.equalsIgnoreCase("DDEAL")) {
                            CURRENT_ITEM.PromotionType = "D";
                            CURRENT_ITEM.Promotion="Y";
                        }

                        if (CURRENT_ITEM.PromotionCode.regionMatches(true, 0, "CONT", 0, 4)) {
                            CURRENT_ITEM.PromotionType = "C";
                            CURRENT_ITEM.Promotion="Y";
                        }

                        if (CURRENT_ITEM.PromotionCode.equalsIgnoreCase("PROMO")) {
                            CURRENT_ITEM.PromotionType = "P";
                            CURRENT_ITEM.Promotion="Y";
                        }

                        if (CURRENT_ITEM.PromotionCode.regionMatches(true, 0, "SELL", 0, 4)) {
                            CURRENT_ITEM.PromotionType = "S";
                            CURRENT_ITEM.Promotion="Y";
                        }

                        if (CURRENT_ITEM.PromotionCode.regionMatches(true, 0, "CSTP", 0, 4)) {
                            CURRENT_ITEM.PromotionType = "T";
                            CURRENT_ITEM.Promotion="Y";
                        }

                        if (CURRENT_ITEM.PromotionCode.regionMatches(true, 0, "DEP", 0, 3)) {
                            CURRENT_ITEM.PromotionType = "E";
                            CURRENT_ITEM.Promotion="Y";
                        }

                        if (CURRENT_ITEM.PromotionCode.regionMatches(true, 0, "ITM", 0, 3)) {
                            CURRENT_ITEM.PromotionType = "I";
                            CURRENT_ITEM.Promotion="Y";
                        }

                    }
                }
                // Company parameter 45 selects the rounding, and an empty value falls back to "4".
                // The price is rounded before the line total is computed from it.
                String roundingSetting = Utils.Number_Map_String(GENESIS.CO_Param, 45);
                if(roundingSetting.isEmpty()) roundingSetting="4";
                CURRENT_ITEM.Price = Utils.sld_Price_Rounding(CURRENT_ITEM.Price, roundingSetting);
                Utils.CalculateLineTotal_LITE(CURRENT_ITEM);
            }
        }
    }

    /**
     * Registers the three scale receivers as not exported, so only broadcasts sent within this app
     * reach them. Each handler moves its work to the UI thread because it changes views and fields
     * the main thread also uses. Each registration has its own try, so one failure does not block
     * the others.
     */
    void RegisterReceiver() {
        try {
            weightReceiver = new BroadcastReceiver() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onReceive(Context context, Intent intent) {
                    runOnUiThread(()->{
                        // Readings that arrive while ReadData is false are dropped completely,
                        // including the stable flag and any device carried in the intent.
                        if(ReadData)
                        {
                            // The weight arrives as a float extra, and a missing extra reads as 0.
                            double weight = (double) intent.getFloatExtra("extra_weight", 0);
                            String weightUnit = intent.getStringExtra("extra_unit").toLowerCase();
                            String reportFormat = intent.getStringExtra("extra_format");
                            isStable = intent.getBooleanExtra("extra_stable", false);

                            // A device named in the broadcast replaces currentUSBScale, so the
                            // device panel shows the device the service reports.
                            UsbDevice usbDev = intent.getParcelableExtra("extra_device");
                            if(usbDev!=null)
                                currentUSBScale = usbDev;
                            int BAUD = intent.getIntExtra("extra_baud_rate", 0);
                            int TIMEOUT = intent.getIntExtra("extra_read_timeout", 0);
                            // Units are matched in lower case. "pounds" converts as lbs, "ounces"
                            // or "oz" as ounces and "kg" as kilograms; any other unit is taken as
                            // grams unchanged. For example, 2.5 with unit "KG" gives 2500 g.
                            switch (weightUnit) {
                                case "pounds":
                                    currentWeight_gram = Convert2gram(weight, "lbs");
                                    break;
                                case "ounces":
                                case "oz":
                                    currentWeight_gram = Convert2gram(weight, "oz");
                                    break;
                                case "kg":
                                    currentWeight_gram = Convert2gram(weight, "kg");
                                    break;
                                default:
                                    currentWeight_gram = weight; // Assume grams
                                    break;
                            }

                            // The status line shows the report format, baud rate and read timeout
                            // the service sent, turned green once readings arrive.
                            String log = "<small>"+reportFormat+" Format</small><br>"+
                                    "<small>Baud Rate: "+BAUD+"</small><br>"+
                                    "<small>Reading Timeout: "+TIMEOUT+"</small>";

                            // Converts grams to the display unit: with WeightType "G", 2500 g
                            // stays 2500; otherwise it becomes 2.5. Tare, net and the tolerance
                            // check all use this same unit.
                            grossWeight = WeightType.equalsIgnoreCase("G")?currentWeight_gram:currentWeight_gram / 1000.0;
                            // Each accepted reading recomputes the net weight, reprices the item
                            // and refreshes every display through this call.
                            updateWeightDisplay();
                            txtStatus.setText(Utils.fromHtml(log));
                            txtStatus.setTextColor(getColor(R.color.colorGreen));
                        }
                    });
                }
            };
            ContextCompat.registerReceiver(this, weightReceiver, new IntentFilter("za.co.melsania.genesissystems.SCALE_WEIGHT_UPDATE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            scaleStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    runOnUiThread(()->{
                        boolean status = intent.getBooleanExtra("extra_status", false);
                        String message = intent.getStringExtra("extra_status_msg");
                        // IsRunning is overwritten by the service's own report, so a false status
                        // switches the button back to play even if this screen started the
                        // service.
                        IsRunning = status;
                        try {
                            btnScaleStartStop.setImageResource(IsRunning ? R.drawable.stop_50 : R.drawable.play_50);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        Log.i("SCALE STATUS","["+status+"]"+message);
                    });
                }
            };
            ContextCompat.registerReceiver(this, scaleStatusReceiver, new IntentFilter("za.co.melsania.genesissystems.SCALE_WEIGHT_STATUS"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            scaleErrorReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    runOnUiThread(()->{
                        // Service errors are only logged; they change neither IsRunning nor the
                        // display.
                        String error = intent.getStringExtra("extra_error_msg");
                        Log.e("SCALE",error);
                    });
                }
            };
            ContextCompat.registerReceiver(this, scaleErrorReceiver, new IntentFilter("za.co.melsania.genesissystems.SCALE_WEIGHT_ERROR"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Each receiver is unregistered in its own try. Unregistering a receiver that was never
     * registered throws IllegalArgumentException, and a shared try would then skip the remaining
     * ones.
     */
    void unregisterReceiver() {
        try {
            unregisterReceiver(weightReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            unregisterReceiver(scaleStatusReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            unregisterReceiver(scaleErrorReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Runs only when a scale device is known. It zeroes the weights, shows the tare actions,
     * starts ScaleService and then shows the done button. Without a device it shows a toast and
     * goes through StopScaleService, so the flags and done button are reset. If startService
     * throws, done stays hidden, so SaveRecord cannot be reached.
     */
    void StartScaleService() {
       if(currentUSBScale!=null){
           IsRunning = true;
           ReadData = true;
           // Because the weights are zeroed before the first reading, net shows as minus the tare:
           // with a tare of 0.05 it reads -0.05 until data arrives.
           grossWeight = 0;
           currentWeight_gram = 0;
           netWeight = 0;
           updateWeightDisplay();
           subResetTare.setVisibility(View.VISIBLE);
           subSetupTare.setVisibility(View.VISIBLE);
           try {
               startService(new Intent(this, ScaleService.class));
               btnDone.setVisibility(View.VISIBLE);
           } catch (Exception e) {
               e.fillInStackTrace();
               btnDone.setVisibility(View.GONE);
           }
       }
       else {
           Toast.makeText(curActivity, "Scale Device Not Found/Connected", Toast.LENGTH_LONG).show();
           StopScaleService();
       }
    }

    /**
     * Clears both flags first so a reading still in flight is ignored, hides done, refreshes the
     * display from the last values, then stops the service. It is also called when nothing is
     * running, such as from the device-not-found path of StartScaleService.
     */
    void StopScaleService() {
        try {
            IsRunning = false;
            ReadData = false;
            btnDone.setVisibility(View.GONE);
            updateWeightDisplay();
            Intent intent = new Intent(this, ScaleService.class);
            stopService(intent);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Stops before starting, so StartScaleService's reset of the weights and flags comes after the
     * stop.
     */
    void RestartScaleService() {
        StopScaleService();
        StartScaleService();
    }

    /**
     * Registers usbReceiver for the permission action plus the device attach and detach events;
     * onDestroy unregisters it.
     */
    private void setUSBPermissions() {
        try{
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            registerReceiver(usbReceiver, filter);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * curActivity is set before DB_INI and the USB helpers, which take it as their context. The
     * databases exist before SetupPage can open the setup dialog. usbManager, WeightType, tare and
     * tolerance are assigned after loadMain_Controls, which works because SetupPage delivers its
     * result on a later main-thread turn, after onCreate returns. A failure inside the try shows
     * an error dialog, but the registration call and back handler below still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weigh_product);
        try{
            Binding();
            curActivity = this;
            session = new LOCAL_SESSION(this);
            myDB = new hubDB(this);
            STKDB = new stockDB(this);
            DB_INI();
            usbScaleConnections = new UsbPrintersConnections(curActivity);
            // Setting 904 set to "Y" turns on the secondary presentation used by updateDisplays.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadMain_Controls();
            WeightType = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 75);
            // The saved tare from setting 76 is taken in the display unit as stored. resetTare
            // writes this setting back, while setTare changes only the in-memory value.
            tareOffset = Utils.String2Double(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 76));
            // Branch parameter 190 is used by SaveRecord as a percentage: 5 allows 5% above or
            // below the expected weight.
            WeightTolerancePerc = Utils.String2Double(Utils.Number_Map_String(GENESIS.BR_Param, 190));
            usbManager = (UsbManager) curActivity.getSystemService(Context.USB_SERVICE);
            setUSBPermissions();
            RegisterReceiver();
        } catch (Exception e) {
            e.fillInStackTrace();
            dlg.ErrorDialog(e.getMessage());
        }
        RegisterRabbitMQ();
        try {
            // On TIRAMISU and later, the system back gesture also goes through Out.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Handles request codes 1 and 100. Each denied permission is listed with a running number, and
     * closing the error dialog opens this app's system settings page and finishes the screen. When
     * everything is granted, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1 || requestCode == 100){
            try {
                StringBuilder display = new StringBuilder();
                boolean granted = true;
                int requested=0;
                for(int i = 0; i < grantResults.length; i++){
                    // Checking whether user granted the permission or not.
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        requested++;
                        display.append(requested).append(" - <b>").append(permissions[i]).append("</b><br>");
                        granted = false;
                    }
                }
                if(!granted) {
                    dlg.ErrorDialog(false,"<h2><font color='#ff0000'>Permission Required!</font></h2><br/>"+display,
                            new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    curActivity.finish();
                                }
                                @Override
                                public void onError(Throwable e) {}
                            });
                }
            } catch (Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        }
    }

    /**
     * Asks the system for access to the current scale; the answer arrives as an
     * ACTION_USB_PERMISSION broadcast handled by usbReceiver. The intent is limited to this
     * package, and FLAG_MUTABLE lets the system add the device and grant extras to it. Nothing
     * happens when no scale is known.
     */
    void RequestUSBPermission() {
        try {
            if(currentUSBScale!=null) {
                PendingIntent permissionIntent = PendingIntent.getBroadcast(curActivity, 0, new Intent(ACTION_USB_PERMISSION).setPackage(curActivity.getPackageName()), PendingIntent.FLAG_MUTABLE);
                usbManager.requestPermission(currentUSBScale, permissionIntent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Resolves the scale device from settings on an IO thread. Then, on the main thread, it starts
     * the service, or opens the setup dialog when no device matches. Status "0" means the lookup
     * ran, and an exception becomes status "E-0006" with its message, shown as an error. This also
     * runs again after the setup dialog saves settings.
     */
    @SuppressLint("CheckResult")
    protected void SetupPage() {
        dlg.StatusView(true,"Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> myReturn = new SparseArray<>();
            try {
                // A device that is already set, for example by the setup dialog, is kept and not
                // looked up again.
                if(currentUSBScale==null) {
                    currentUSBScale = Utils.getUSB_Device(
                            curActivity,
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 66),
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 67));
                }
                myReturn.put(0, "0");
                myReturn.put(1, "Ready!!");
            } catch (Exception e) {
                e.fillInStackTrace();
                myReturn.put(0, "E-0006");
                myReturn.put(1,e.getMessage());
            }
            return myReturn;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) { }
                    @Override
                    public void onNext(@NonNull SparseArray<String> value) {
                        dlg.StatusView(false,"");
                        try {
                            // Done is hidden first, and StartScaleService shows it again once the
                            // service has started.
                            btnDone.setVisibility(View.GONE);
                            String Status = Utils.Number_Map_String(value,0);
                            String mMessage = Utils.Number_Map_String(value,1);
                            if(!Status.isEmpty()) {
                                if(Status.equalsIgnoreCase("0")) {
                                    if (currentUSBScale != null) {
                                        // The permission request does not block, so
                                        // StartScaleService runs right away. When permission is
                                        // granted later, usbReceiver restarts the service.
                                        if(!usbManager.hasPermission(currentUSBScale)) {
                                            RequestUSBPermission();
                                        }
                                        StartScaleService();
                                    }
                                    else {
                                        actSettingScale();
                                    }
                                }
                                else dlg.ErrorDialog(mMessage);
                            }
                            else  dlg.ErrorDialog(mMessage);
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                        btnDone.setVisibility(View.GONE);
                    }
                    public void onComplete() {}
                });
    }

    /**
     * Undoes what onCreate and onResume set up: the receivers, the scale service, the transaction
     * flag, the display listener and both databases. Each step has its own try, so one failure
     * does not skip the rest.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        try {
            unregisterReceiver(usbReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        StopScaleService();
        try {
            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
            // IN_TRANSACTION is true from onResume until this screen is destroyed; the preference
            // file is named after the app name string.
            editor.putBoolean("IN_TRANSACTION",false);
            editor.apply();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            displayManager.unregisterDisplayListener(displayListener);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try{
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try{
            STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Starts the scale on every return to the foreground and marks a transaction in progress. On
     * first launch currentUSBScale may still be null here, because SetupPage resolves it on a
     * background thread. In that case this shows the not-found toast, and SetupPage's result
     * starts the service afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StartScaleService();
        try {
            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
            editor.putBoolean("IN_TRANSACTION",true);
            editor.apply();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            updateDisplays();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Converts a value in the given unit to grams, and returns unknown units unchanged. For
     * example, 2 lbs gives 907.18474 g, 16 oz gives about 453.59 g and 500 mg gives 0.5 g.
     */
    private double Convert2gram(double value, String unit) {
        try {
            switch (unit.toLowerCase()) {
                case "lbs":
                    return value * 453.59237;
                case "oz":
                    return value * 28.3495231;
                case "kg":
                    return value * 1000.0;
                case "mg":
                    return value / 1000.0;
                case "cg":
                    return value / 100.0;
                case "dg":
                    return value / 10.0;
                default:
                    return value; // Assume grams by default
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return value;
    }

    /**
     * Takes the current gross as the tare, so net drops to zero for the load on the scale. For
     * example, an empty crate reading 0.35 becomes the tare, and a later gross of 1.60 then shows
     * 1.25 net. The value is kept in memory only, so reopening the screen restores the saved
     * setting.
     */
    private void setTare() {
        CloseActions();
        tareOffset = grossWeight;
        updateWeightDisplay();
        Toast.makeText(this, "Tare set to current weight", Toast.LENGTH_SHORT).show();
    }

    /**
     * Zeroes the tare and saves it as setting 76. If the save fails, tareOffset is already zero in
     * memory, but the display is not refreshed until the next reading.
     */
    private void resetTare() {
        CloseActions();
        tareOffset = 0;
        if(!myDB.updateAppParam("SYS","SYS",76,String.valueOf(tareOffset))) {
            dlg.ErrorDialog("Failed To Update Scale Tare!");
            return;
        }
        updateWeightDisplay();
        Toast.makeText(this, "Tare reset to zero", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on every weight change and computes net as gross minus tare: 1.250 minus 0.050 gives
     * 1.200. Net is drawn in the accent text colour when the last reading was stable and in red
     * otherwise. CalcItem must run before RefreshMethod so the item summary shows the line total
     * for the new weight. updateDisplays then mirrors the result to the secondary screen and the
     * LCD.
     */
    private void updateWeightDisplay() {
        double NetWeight;
        try {
            NetWeight = grossWeight - tareOffset;
            netWeight = NetWeight;
            String gross = "Gross: <b>" + Utils.formatWeight(grossWeight)+"<b> <small>"+WeightType.toLowerCase()+"</small>";
            txtWeight.setText(Utils.fromHtml(gross));
            String NET = "<b>" + Utils.formatWeight(NetWeight)+"<b> <small>"+WeightType.toLowerCase()+"</small>";
            txtNet.setText(Utils.fromHtml(NET ));
            String TARE = "Tare: <b>" + Utils.formatWeight(tareOffset)+"<b> <small>"+WeightType.toLowerCase()+"</small>";
            txtTare.setText(Utils.fromHtml(TARE));
            if (isStable) {
                txtNet.setTextColor(getColor(R.color.colorTextBtnAccent));
            } else {
                txtNet.setTextColor(getColor(R.color.colorRed));
            }
            CalcItem();
            RefreshMethod();
            updateDisplays();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Stops the scale and hides the secondary presentation whenever the screen leaves the
     * foreground; onResume starts the service and updateDisplays shows the presentation again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StopScaleService();
        try {
            if(presentation!=null)
                presentation.dismiss();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Freezes readings first, so the weight being confirmed cannot change under the dialog. In
     * pricing mode it asks the user to confirm the net weight; in verify mode it checks the
     * tolerance band. Both accept paths return RESULT_OK with status "0", the item, debtor, VAT
     * indicator, net weight, tare and weight type, and verify mode also adds WEIGHT_VERIFIED.
     */
    protected void SaveRecord() {
        ReadData = false;
        try{
            if(!VERIFYWEIGHT) {
                GenesisDialog dialog = new GenesisDialog(curActivity,Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_query);
                TextView dlgTitle = dialog.findViewById(R.id.title);
                TextView dlgMessage = dialog.findViewById(R.id.message);
                ImageButton dlgButtonClose = dialog.findViewById(R.id.btnClose);
                dlgButtonClose.setOnClickListener(view -> dialog.dismiss());
                Button dlgButton1 = (Button) dialog.findViewById(R.id.btnYes);
                Button dlgButton2 = (Button) dialog.findViewById(R.id.btnNo);
                dlgButton2.setOnClickListener(v->{
                    dialog.dismiss();
                    // Pressing No, like any other dismissal, sets ReadData back to true, so live
                    // weighing resumes.
                    ReadData = true;
                });
                dlgButton1.setOnClickListener(v->{
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("Status", "0");
                        intent.putExtra("TROLLEYITEM",CURRENT_ITEM);
                        intent.putExtra("DEBTOR",curDebtor);
                        intent.putExtra("VATINDICATOR",VATIndicator);
                        intent.putExtra("NET_WEIGHT",netWeight);
                        intent.putExtra("WEIGHT_TYPE",WeightType);
                        intent.putExtra("TARE",tareOffset);
                        curActivity.setResult(RESULT_OK, intent);
                        curActivity.finish();
                    } catch (Exception e) {
                        Toast.makeText(curActivity,"Button Close: "+e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                });
                dlgButton2.setText(getString(R.string.no));
                dlgButton1.setText(getString(R.string.yes));
                dlgTitle.setText(Utils.fromHtml("Weight"));
                String myData =  "<h2>Net weight is <font color='#ff0000'>"+"<b>"+Utils.formatWeight(netWeight)+" <small>"+WeightType.toLowerCase()+"</small></b>"+"</font></h2>"+
                        "<br/><br/>Are you happy with the weight?";
                dlgMessage.setText(Utils.fromHtml(myData));
                dialog.setOnDismissListener(dialog1 -> ReadData = true);
                dialog.show();
            }
            else {
                // The band is ExpectedWeight times one minus or one plus the tolerance, inclusive
                // at both ends. With an expected 2.00 and 5%, it runs from 1.90 to 2.10. A net of
                // 2.15 reports OVER EXPECTED, 1.85 reports BELOW EXPECTED, and 2.10 is accepted.
                // With a tolerance of 0, the net must equal the expected weight exactly.
                double Tolerance = WeightTolerancePerc / 100;
                double LowTolerance = ExpectedWeight * (1 - Tolerance);
                double HiTolerance = ExpectedWeight * (Tolerance + 1);
                if (netWeight < LowTolerance || netWeight > HiTolerance) {
                    StringBuilder myErrorString = new StringBuilder("Whoops, Weight is:<br/>");
                    if (netWeight > ExpectedWeight)
                        myErrorString.append("<h3>OVER EXPECTED</h3>");
                    else
                        myErrorString.append("<h3>BELOW EXPECTED</h3>");
                    myErrorString.append("Expected: <b>").append(Utils.formatWeight(ExpectedWeight))
                            .append("</b><br/>Actual: <b>").append(Utils.formatWeight(netWeight))
                            .append("</b><br/>Tolerance: <b>").append(Utils.formatDecimal(WeightTolerancePerc))
                            .append("%</b><br/>");
                    curActivity.dlg.ErrorDialog(myErrorString.toString());
                }
                else {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("Status", "0");
                        intent.putExtra("WEIGHT_VERIFIED",true);
                        intent.putExtra("TROLLEYITEM",CURRENT_ITEM);
                        intent.putExtra("DEBTOR",curDebtor);
                        intent.putExtra("VATINDICATOR",VATIndicator);
                        intent.putExtra("NET_WEIGHT",netWeight);
                        intent.putExtra("TARE",tareOffset);
                        intent.putExtra("WEIGHT_TYPE",WeightType);
                        curActivity.setResult(RESULT_OK, intent);
                        curActivity.finish();
                    } catch (Exception e) {
                        Toast.makeText(curActivity,"Button Close: "+e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        }catch (Exception e) {
            // After any exception, readings resume so the screen does not stay frozen.
            e.fillInStackTrace();
            ReadData = true;
        }
    }

    /**
     * Builds the scale setup dialog from system settings 65 to 69 and 75 to 78. Each spinner is
     * filled from its setting's FieldDetails split on ";" and preselects the saved value. The
     * serial list comes from SerialPortFinder, and choosing SERIAL or USB shows the matching
     * fields. Saving writes the settings in a chain that stops at the first failed write. When all
     * writes succeed, GENESIS is reinitialised and SetupPage runs again.
     */
    @SuppressLint("SetTextI18n")
    void actSettingScale() {
        try {
            CloseActions();
            GenesisDialog dialog = new GenesisDialog(curActivity,Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_scale_setup);
            TextView dlgTitle = dialog.findViewById(R.id.title);

            Spinner spScaleTypes = dialog.findViewById(R.id.spScaleTypes);
            Spinner edtUSBScales = dialog.findViewById(R.id.edtUSBScales);
            View vwUSBScales = dialog.findViewById(R.id.vwUSBScales);
            View vwSerialBaudrate = dialog.findViewById(R.id.vwSerialBaudrate);
            View vwSerialScales = dialog.findViewById(R.id.vwSerialScales);
            Spinner edtSerialScales = dialog.findViewById(R.id.edtSerialScales);
            Spinner edtSerialBaudrate = dialog.findViewById(R.id.edtSerialBaudrate);
            Spinner spScaleWeight = dialog.findViewById(R.id.spScaleWeight);
            Spinner spFormats = dialog.findViewById(R.id.spScaleFormat);
            TextInputEditText edtScaleTare = dialog.findViewById(R.id.edtScaleTare);
            TextInputEditText edtReadTimeout = dialog.findViewById(R.id.edtReadTimeout);

            TextView dlgMessage = dialog.findViewById(R.id.message);
            ImageButton dlgButtonClose = dialog.findViewById(R.id.btnClose);
            dlgButtonClose.setOnClickListener(view -> dialog.dismiss());

            dlgMessage.setText(Utils.fromHtml("Setup Scale:"));
            dlgMessage.setVisibility(View.GONE);
            Button dialogButton = (Button) dialog.findViewById(R.id.button);

            AppParam app65 = myDB.getAppParam("SYS","SYS",65);//Scale type
            AppParam app66 = myDB.getAppParam("SYS","SYS",66);//Scale USB Product Number
            AppParam app67 = myDB.getAppParam("SYS","SYS",67);//Scale USB Vendor Number
            AppParam app68 = myDB.getAppParam("SYS","SYS",68);//Scale Serial port
            AppParam app69 = myDB.getAppParam("SYS","SYS",69);//Scale Serial port Baudrate
            AppParam app75 = myDB.getAppParam("SYS","SYS",75);//Scale Weight Unit
            AppParam app76 = myDB.getAppParam("SYS","SYS",76);//Scale Tare
            AppParam app78 = myDB.getAppParam("SYS","SYS",78);//Scale read timeout
            AppParam app77 = myDB.getAppParam("SYS","SYS",77);//Scale report format

            if (app69 != null) {
                // getIndex maps the saved ParamValue to its position among the ";"-separated
                // options.
                String[] InputDetails = app69.FieldDetails.split(";");
                Utils.SetInputType(curActivity,edtSerialBaudrate, InputDetails);
                edtSerialBaudrate.setSelection(Utils.getIndex(InputDetails, app69.ParamValue));
            }

            if (app77 != null) {
                String[] InputDetails = app77.FieldDetails.split(";");
                Utils.SetInputType(curActivity,spFormats, InputDetails);
                spFormats.setSelection(Utils.getIndex(InputDetails, app77.ParamValue));
            }

            if (app75 != null) {
                String[] InputDetails = app75.FieldDetails.split(";");
                Utils.SetInputType(curActivity,spScaleWeight, InputDetails);
                spScaleWeight.setSelection(Utils.getIndex(InputDetails, app75.ParamValue));
            }

            if (app76 != null) {
                Utils.SetInputType(edtScaleTare, app76.FieldDetails);
                edtScaleTare.setText(app76.ParamValue);
            }

            if (app78 != null) {
                Utils.SetInputType(edtReadTimeout, app78.FieldDetails);
                edtReadTimeout.setText(app78.ParamValue);
            }

            if (app65 != null) {
                String[] InputDetails = app65.FieldDetails.split(";");
                Utils.SetInputType(curActivity,spScaleTypes, InputDetails);
                spScaleTypes.setSelection(Utils.getIndex(InputDetails, app65.ParamValue));
            }

            try {
                List<UsbDevice> allowedDevices = new ArrayList<>();
                // The leading null gives the spinner an empty choice and shifts every real device
                // one position down.
                allowedDevices.add(null);
                for (UsbConnection usbConnection : usbScaleConnections.getAllDevices()) {
                    if (usbConnection != null)
                        allowedDevices.add(usbConnection.getDevice());
                }
                spUsbDevices adapter = new spUsbDevices(
                        curActivity,
                        R.layout.combo_item, R.id.txtTitle, allowedDevices);
                edtUSBScales.setAdapter(adapter);
                if (app66 != null && app67 != null) {
                    UsbDevice selectedDevice = Utils.getUSB_Device(
                            curActivity,
                            app66.ParamValue,
                            app67.ParamValue);
                    // The saved device is looked up by product and vendor id and selected by its
                    // position in this list; lastIndexOf gives -1 when it is not in the list.
                    edtUSBScales.setSelection(allowedDevices.lastIndexOf(selectedDevice));
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            List<File> listDevice = new ArrayList<>();
            SerialPortFinder serialPortFinder = new SerialPortFinder();
            try {
                // A failure while listing serial ports leaves the list empty instead of aborting
                // the dialog.
                listDevice = serialPortFinder.getAllDevices();
            } catch (Exception e) {
            }
            spFileAdapter serialAdapter = new spFileAdapter(curActivity,
                    R.layout.combo_item, R.id.txtTitle, listDevice);
            edtSerialScales.setAdapter(serialAdapter);
            if (app68 != null) {
                // The saved serial path is matched against the listed port files to preselect it.
                edtSerialScales.setSelection(Utils.getIndex(listDevice, app68.ParamValue));
            }

            spScaleTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        String CardType = Utils.StripCode(spScaleTypes.getSelectedItem().toString());
                        // Types other than SERIAL and USB leave the field visibility unchanged.
                        // The USB list is rebuilt on every USB selection, so devices attached
                        // since the dialog opened appear.
                        switch (CardType) {
                            case "SERIAL":
                                vwUSBScales.setVisibility(View.GONE);
                                vwSerialScales.setVisibility(View.VISIBLE);
                                vwSerialBaudrate.setVisibility(View.VISIBLE);
                                break;
                            case "USB":
                                vwUSBScales.setVisibility(View.VISIBLE);
                                vwSerialScales.setVisibility(View.GONE);
                                vwSerialBaudrate.setVisibility(View.VISIBLE);
                                try {
                                    List<UsbDevice> allowedDevices_F = new ArrayList<>();
                                    allowedDevices_F.add(null);
                                    for (UsbConnection usbConnection : usbScaleConnections.getAllDevices()) {
                                        if (usbConnection != null)
                                            allowedDevices_F.add(usbConnection.getDevice());
                                    }
                                    spUsbDevices adapter_F = new spUsbDevices(
                                            curActivity,
                                            R.layout.combo_item, R.id.txtTitle, allowedDevices_F);
                                    edtUSBScales.setAdapter(adapter_F);
                                    AppParam app66 = myDB.getAppParam("SYS","SYS",66);
                                    AppParam app67 = myDB.getAppParam("SYS","SYS",67);
                                    if (app66 != null && app67 != null) {
                                        UsbDevice selectedUSBDevice = Utils.getUSB_Device(
                                                curActivity,
                                                app66.ParamValue,
                                                app67.ParamValue);
                                        edtUSBScales.setSelection(allowedDevices_F.lastIndexOf(selectedUSBDevice));
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            dialogButton.setOnClickListener(v -> {
                try {
                    // Spinner texts pass through Utils.StripCode before saving. A missing
                    // selection becomes an empty string, and the serial port is saved as the
                    // file's absolute path.
                    String mScaleType = Utils.StripCode(spScaleTypes.getSelectedItem() != null ? spScaleTypes.getSelectedItem().toString() : "");
                    String mScaleSerialPort = edtSerialScales.getSelectedItem() != null ? ((File) edtSerialScales.getSelectedItem()).getAbsolutePath() : "";
                    String mScaleSerialBAUD = Utils.StripCode(edtSerialBaudrate.getSelectedItem() != null ? edtSerialBaudrate.getSelectedItem().toString() : "");
                    String mScaleReportType = Utils.StripCode(spFormats.getSelectedItem() != null ? spFormats.getSelectedItem().toString() : "");
                    String mScaleWEIGHT = Utils.StripCode(spScaleWeight.getSelectedItem() != null ? spScaleWeight.getSelectedItem().toString() : "");
                    Log.i("USB","Scale Type:"+mScaleType);
                    Log.i("USB","Scale Serial Path:"+mScaleSerialPort);
                    Log.i("USB","Scale BAUD Rate:"+mScaleSerialBAUD);
                    Log.i("USB","Scale REPORT TYPE:"+mScaleReportType);
                    Log.i("USB","Scale WEIGHT:"+mScaleWEIGHT);
                    // Read timeout and tare are parsed as integers before being saved.
                    int mScaleReadTimeout = Utils.String2Int(edtReadTimeout.getText().toString());
                    int mScaleTare = Utils.String2Int(edtScaleTare.getText().toString());
                    UsbDevice selUSBDevice = null;
                    try {
                        selUSBDevice = (UsbDevice) edtUSBScales.getSelectedItem();
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                    // A serial setup may have no USB device selected
                    String mScaleUSBProdId = selUSBDevice != null ? String.valueOf(selUSBDevice.getProductId()) : "";
                    String mScaleUSBVendorId = selUSBDevice != null ? String.valueOf(selUSBDevice.getVendorId()) : "";
                    // Only SERIAL and USB are saved. For any other type the button writes nothing
                    // and the dialog stays open.
                    switch (mScaleType) {
                        case "SERIAL":
                            // Writes run in the order shown and stop at the first failure, which
                            // leaves the earlier writes in place.
                            if (!myDB.updateAppParam("SYS", "SYS", 65, mScaleType))
                                dlg.ErrorDialog("Failed To Update Scale Type!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 68, mScaleSerialPort))
                                dlg.ErrorDialog("Failed To Update Serial Port Printer Path!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 69, mScaleSerialBAUD))
                                dlg.ErrorDialog("Failed To Update Serial Port Baud Rate!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 75, mScaleWEIGHT))
                                dlg.ErrorDialog("Failed To Update Scale Weight!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 76, String.valueOf(mScaleTare)))
                                dlg.ErrorDialog("Failed To Update Report Type!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 78, String.valueOf(mScaleReadTimeout)))
                                dlg.ErrorDialog("Failed To Update Read Timeout!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 77, mScaleReportType))
                                dlg.ErrorDialog("Failed To Update Report Type!");
                            else {
                                // GENESIS.ini runs before the success dialog, and closing that
                                // dialog, through either callback, dismisses the setup dialog and
                                // reruns SetupPage.
                                GENESIS.ini(curActivity,GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                dlg.SuccessDialog("Scale Settings are saved!!",
                                        new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                dialog.dismiss();
                                                SetupPage();
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                dialog.dismiss();
                                                SetupPage();
                                            }
                                        });
                            }
                            break;
                        case "USB":
                            // For USB, the chosen device is taken and the service restarted before
                            // any setting is written, so weighing switches devices even if a later
                            // write fails.
                            currentUSBScale = selUSBDevice;
                            RestartScaleService();
                            if (!myDB.updateAppParam("SYS", "SYS", 65, mScaleType))
                                dlg.ErrorDialog("Failed To Update Scale Type!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 66, mScaleUSBProdId))
                                dlg.ErrorDialog("Failed To Update USB Device!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 67, mScaleUSBVendorId))
                                dlg.ErrorDialog("Failed To Update USB Device!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 69, mScaleSerialBAUD))
                                dlg.ErrorDialog("Failed To Update Serial Port Baud Rate!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 75, mScaleWEIGHT))
                                dlg.ErrorDialog("Failed To Update Scale Weight!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 76, String.valueOf(mScaleTare)))
                                dlg.ErrorDialog("Failed To Update Report Type!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 78, String.valueOf(mScaleReadTimeout)))
                                dlg.ErrorDialog("Failed To Update Read Timeout!");
                            else if (!myDB.updateAppParam("SYS", "SYS", 77, mScaleReportType))
                                dlg.ErrorDialog("Failed To Update Report Type!");
                            else {
                                GENESIS.ini(curActivity,GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                dlg.SuccessDialog("Scale Settings are saved!!",
                                        new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                dialog.dismiss();
                                                SetupPage();
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                dialog.dismiss();
                                                SetupPage();
                                            }
                                        });
                            }
                            break;
                    }
                } catch (Exception e) {
                    dlg.ErrorDialog(e.getMessage());
                    dialog.dismiss();
                }
            });
            dlgTitle.setText(Utils.fromHtml("Setup Scale:"));
            // Show the soft keyboard when the dialog gets focus
            Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dlg.StatusView(false,"");
            // ReadData goes false when the dialog shows and true when it is dismissed, so readings
            // are ignored while settings are being edited.
            dialog.setOnDismissListener(dialog1 -> ReadData = true);
            dialog.setOnShowListener(dialogInterface -> ReadData = false);
            dialog.show();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }
}
