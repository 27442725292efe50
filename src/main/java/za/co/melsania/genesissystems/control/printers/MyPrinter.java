/*
 * Turns printer settings into ESC/POS slip text and sends it to the device's printer: Sunmi
 * built-in printers through two SDKs, network sockets, paired Bluetooth printers, USB printers
 * after a permission broadcast, serial ports, or the Android print framework through a WebView.
 * The constructor reads the settings once from GENESIS.SYSTEM_SETTINGS and probes for Bluetooth
 * and Sunmi hardware, while the static slip builders reread the settings on every call. Most
 * senders return a SparseArray with a status code in key 0, "0" for success, and a message in key
 * 1. USB printing takes two steps: jobs wait in PRINT_JOBS until usbReceiver gets the permission
 * reply.
 */
package za.co.melsania.genesissystems.control.printers;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.sunmi.printerx.PrinterSdk;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.PrintResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.BluetoothUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.devices.DeviceConnection;
import za.co.melsania.genesissystems.control.printers.ap80.AP80PrintHelper;
import za.co.melsania.genesissystems.control.printers.bluetooth.BTEscPosPrintHandler;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothConnection;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothPrintersConnections;
import za.co.melsania.genesissystems.control.printers.usb.USBEscPosPrintHandler;
import za.co.melsania.genesissystems.control.printers.usb.UsbConnection;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.control.serialports.SerialPort;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Instance fields hold the shared state. PRINT_JOBS and USB_CON are used both by the printUsb
 * methods and by usbReceiver. SELECTED_BT is reused across Bluetooth calls. The serial fields are
 * opened and cleared inside each serial call, and closeAll releases whatever is still held.
 */
public class MyPrinter {
    /**
     * Log tag used by the USB receiver; the other methods log under the literal "MY-PRINTER"
     * instead.
     */
    final String TAG="MY-PRINTER";
    /**
     * Action of the USB permission broadcast. RegisterUSBPrinter builds its intent and filter from
     * the same literal text, so the two strings must stay equal or usbReceiver will ignore every
     * reply.
     */
    private static final String ACTION_USB_PERMISSION = "za.co.melsania.genesissystems.USB_PERMISSION";
    /**
     * Millimetres per inch. mmToPx uses it to turn a width in millimetres into printer dots at
     * SLIP_PRINTER_DPI.
     */
    public static final double INCH_TO_MM=25.4f;
    private final String SLIP_LINE_CHAR;   //Character used to replicate the "line" print
    private int SLIP_LINE_CHAR_TOTALS;  //Total number of characters of length line.
    /**
     * Paper width in millimetres, passed to every AsyncEscPosPrinter. The constructor uses 48 when
     * the setting parses to zero.
     */
    private float SLIP_PRINTER_WIDTH;
    /**
     * Print density in dots per inch, used by mmToPx and AsyncEscPosPrinter. The constructor uses
     * 203 when the setting parses to zero.
     */
    private int SLIP_PRINTER_DPI;
    /**
     * When true and plain printing is off, testData adds a logo bitmap to the test page.
     */
    private boolean SLIP_ADD_LOGO=false;
    /**
     * Jobs waiting for USB permission. The printUsb methods append to it before requesting
     * permission. usbReceiver prints the whole list and then clears it when the reply for
     * USB_REQUESTED_DEVICE arrives.
     */
    private final List<MyPrintJob> PRINT_JOBS =new ArrayList<>();
    /**
     * When true, the builders leave out formatting codes such as alignment, bold and text size.
     * Text, resets, line feeds and the optional cut are still added.
     */
    private boolean PRINTER_PLAIN_PRINT=false;
    /**
     * Gates the ESC/POS fallback in OpenCashBox. The AP80 helper route is tried whatever this flag
     * holds.
     */
    private boolean PRINTER_CASH_DRAWER=true;
    /**
     * When true, test pages and reports end with PrinterCommands.CUT_PAPER().
     */
    private boolean PRINTER_CUT_PAPER=true;
    /**
     * Shared result callback for calls to the old Sunmi service. Every method is empty, so the
     * results, strings and errors the service reports through it are not acted on.
     */
    public final InnerResultCallback callback = new InnerResultCallback() {
        @Override
        public void onRunResult(boolean isSuccess) {
        }
        @Override
        public void onReturnString(String result) {
        }
        @Override
        public void onRaiseException(int code, String msg) {
        }
        @Override
        public void onPrintResult(int code, String msg) {
        }
    };
    /**
     * Old Sunmi printer service. The bind callback in iniSunmi sets it. When it is non-null,
     * TestPrint and both Print_woyou_raw methods try it before any other route.
     */
    public SunmiPrinterService woyouService = null;
//    SUNMI INTERNAL PRINTER
    public PrinterSdk.Printer SunmiDefPrinter;
    /**
     * Entry point of the new Sunmi SDK, set by iniSunmi. Its getPrinter callback fills
     * SunmiDefPrinter, and CloseSunmi destroys it.
     */
    public PrinterSdk sunmiPrinter=null;
    /**
     * Framework print jobs returned by createWebPrintJob. This class only adds to the list;
     * callers can read it to follow job states.
     */
    public final List<PrintJob> printJobs= new ArrayList<PrintJob>();
    // Prints the queued jobs once USB permission is granted for the requested printer
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is logged, but only the USB permission action is handled.
            String action = intent.getAction();
            Log.w(TAG,"Printing action: "+action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Makes replies handled by this receiver object run one at a time.
                synchronized (this) {
                    try {
                        // The manager and device come from the broadcast. A reply without a device
                        // extra, or without a USB service, is ignored.
                        UsbManager usbManager= (UsbManager) context.getSystemService(Context.USB_SERVICE);
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null && usbManager!=null){
                            // Replies for any other USB device are ignored and leave PRINT_JOBS
                            // untouched for the requested printer's reply.
                            if (usbDevice.equals(USB_REQUESTED_DEVICE)){
                                // An empty queue is only logged. The clear below still runs.
                                if (!PRINT_JOBS.isEmpty()) {
                                    // A denied reply skips printing, but the clear below still
                                    // discards the queued jobs. Callers must queue them again and
                                    // make a new request.
                                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                        try {
                                            // Any existing connection is disconnected first.
                                            // USB_CON itself is kept, so the first granted reply
                                            // creates the UsbConnection and later replies reuse
                                            // that same object.
                                            if (USB_CON!=null) {
                                                USB_CON.disconnect();
                                                Log.e(TAG, "USB Disconnect");
                                            }
                                        } catch (Exception ignored) {ignored.fillInStackTrace();}

                                        if (USB_CON==null) {
                                            USB_CON = new UsbConnection(usbManager, usbDevice);
                                            Log.e(TAG, "USB Printing Start...");
                                        }
                                        // One body per queued job, in queue order. They are handed
                                        // to AsyncEscPosPrinter as separate texts.
                                        String[] PRINTED_CONTENT= new String[PRINT_JOBS.size()];
                                        int count=0;
                                        for (MyPrintJob job:PRINT_JOBS){
                                            PRINTED_CONTENT[count++] = job.PRINT_BODY;
                                        }
                                        // The outcome reaches only these callbacks, which log it.
                                        // The printUsb caller already has its "Connected" result
                                        // and does not hear about this print.
                                        new USBEscPosPrintHandler(context, null, new EscPosPrintHandler.OnPrintFinished() {
                                            @Override
                                            public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                                                Log.i("USB.OnPrintFinished", "USB : Print is finished !");
                                            }
                                            @Override
                                            public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                                                Log.e("USB.OnPrintFinished", "USB : An error occurred !");
                                            }
                                        }).execute(getAsyncEscPosPrinter(USB_CON, PRINTED_CONTENT));
                                    }
                                } else {
                                    Log.e(TAG,"Nothing found to print");
                                }
                                // Runs for granted, denied and empty replies alike once the device
                                // matches, so each matching reply empties the queue.
                                PRINT_JOBS.clear();
                            }
                        }
                    } catch (Exception ignored) {ignored.fillInStackTrace();}
                }
            }
        }
    };
    /**
     * Helper tried first by OpenCashBox. It stays null if its constructor throws.
     */
    private AP80PrintHelper ap80PrintHelper;
    /**
     * Used for system services, resources, receiver registration and toasts.
     */
    private final Context context;
    /**
     * Cached Bluetooth connection. The BTPrintData methods fill it on first use from the paired
     * device whose address equals PRINTER_MACID, and reuse it afterwards. BT_ESC_PrintTest
     * replaces it when it finds the address it was given.
     */
    private BluetoothConnection SELECTED_BT;
    /**
     * USB connection created by usbReceiver on the first granted permission reply. closeAll
     * disconnects it.
     */
    private UsbConnection USB_CON;
    /**
     * Device whose permission RegisterUSBPrinter asked for last. usbReceiver ignores replies for
     * any other device.
     */
    private UsbDevice USB_REQUESTED_DEVICE;
    /**
     * Kept so that closeAll can unbind the old Sunmi service with the same callback iniSunmi
     * bound.
     */
    private InnerPrinterCallback innerPrinterCallback;
    /**
     * Handler shared by BTPrintData(String). IniBT creates it on first use.
     */
    private BTEscPosPrintHandler BT_HANDLER;
    /**
     * Bluetooth device found by the constructor, by openBT or by BTPrintTest. BTPrintTest opens
     * its raw socket on it.
     */
    public BluetoothDevice mmDevice;
    /**
     * These connection settings are final and are read once in the constructor, so a change to the
     * settings takes effect only in a new MyPrinter.
     */
    private final String PRINTER_MACID;
    private final String PRINTER_IP;
    private final String PRINTER_PORT;
    private final int PRINTER_PRODUCT_ID;
    private final int PRINTER_VENDOR_ID;
    private final int PRINTER_WAIT_PERIOD;
    private final String PRINTER_SERIAL_PATH;
    /**
     * Serial speed. A setting that parses to zero or less becomes 115200 in the constructor.
     */
    private int PRINTER_SERIAL_BAUDRATE;
    /**
     * Output stream of the serial port that is open now. Each serial print method sets it, then
     * closes and clears it in its finally block.
     */
    protected OutputStream mOutputStream_Serial;
    /**
     * Holds the WebView while its HTML loads. onPageFinished clears it after passing the view to
     * createWebPrintJob.
     */
    private WebView mWebView;
    private DataOutputStream outToServer;
    /**
     * Serial port opened by the serial methods. It is closed and cleared only when its
     * Serial_Port_Ready flag is true.
     */
    private SerialPort mSerialPort=null;
    /**
     * Charset name given to Utils.ByteString when command bytes are turned into text for the slip
     * builders.
     */
    public String PRINT_CHARSET;
    /**
     * Reads every printer setting, then looks for a Bluetooth device and for Sunmi hardware. Each
     * probe sits in its own try block. A failing AP80 helper, a refused Bluetooth permission or an
     * absent Sunmi SDK leaves only its own field unset and does not stop construction.
     */
    public MyPrinter(Context context) {
        this.context = context;
        try {
            // If creating the helper throws, ap80PrintHelper stays null and OpenCashBox skips
            // straight to its fallback.
            ap80PrintHelper = new AP80PrintHelper();
        }catch (Exception ignored){ignored.fillInStackTrace();}
        // Connection targets: the Bluetooth address, the network host and the port. An empty host
        // makes the Print_Raw_Slip methods report "Host Address Not Found!!".
        PRINTER_MACID =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,33);
        PRINTER_IP =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,31);
        PRINTER_PORT =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,32);
        // Y/N flags are compared with "Y", ignoring case. Any other value, an empty one included,
        // means false.
        PRINTER_PLAIN_PRINT =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
        PRINTER_CASH_DRAWER =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,305).equalsIgnoreCase("Y");
        PRINTER_CUT_PAPER =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
        PRINT_CHARSET = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);
        SLIP_ADD_LOGO = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y");
        // USB product and vendor ids. getAutoPrinter matches a device by them only when both are
        // non-zero.
        PRINTER_PRODUCT_ID = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,34));
        PRINTER_VENDOR_ID = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,35));
        PRINTER_SERIAL_PATH = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,45);
        PRINTER_SERIAL_BAUDRATE = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,46));
        // Separator character and line width used to draw full-width rules. The width becomes 32
        // when the setting parses to zero or less.
        SLIP_LINE_CHAR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
        SLIP_LINE_CHAR_TOTALS = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
        if (SLIP_LINE_CHAR_TOTALS<=0) SLIP_LINE_CHAR_TOTALS=32;
        if (PRINTER_SERIAL_BAUDRATE<=0) PRINTER_SERIAL_BAUDRATE=115200;
        // Paper geometry and the wait period handed to AsyncEscPosPrinter. Only the DPI and the
        // width get defaults below.
        SLIP_PRINTER_WIDTH = Utils.String2Float(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,47));
        SLIP_PRINTER_DPI = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,48));
        PRINTER_WAIT_PERIOD = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,49));
        // Zero means unset, so the defaults are 203 DPI and 48 mm.
        if (SLIP_PRINTER_DPI == 0) SLIP_PRINTER_DPI = 203;
        if (SLIP_PRINTER_WIDTH == 0) SLIP_PRINTER_WIDTH = 48.0F;
        try {
            // Before Android 12 the lookup needs no runtime check. From Android 12 it runs only if
            // BLUETOOTH_CONNECT is granted; otherwise mmDevice stays null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                BluetoothAdapter bluetoothAdapter=BluetoothUtil.getBTAdapter();
                if (bluetoothAdapter!=null) mmDevice = BluetoothUtil.getDevice(context, bluetoothAdapter);
            }
        }catch (Exception ignored){ignored.fillInStackTrace();}
        try{
            // A true result sets the shared GENESIS Sunmi flag. iniSunmi sets the same flag
            // itself, and a false result leaves it unchanged.
            if (iniSunmi()) GENESIS.IS_SUNMI_DEVICE = "Y";
        }catch (Exception ignored){ignored.fillInStackTrace();}
    }
    /**
     * Converts millimetres to printer dots: millimetres times DPI divided by 25.4, rounded to the
     * nearest dot. At 203 DPI, 48 mm gives 48 * 203 / 25.4 ≈ 383.6, so 384 dots.
     */
    public int mmToPx(double mm) {
        return (int) Math.round(mm * SLIP_PRINTER_DPI / INCH_TO_MM);
    }
    /**
     * Releases resources in a fixed order: the Sunmi SDK, the serial port, the USB receiver, the
     * USB connection, the Bluetooth connection, then the old Sunmi service binding. Each step has
     * its own try, so one failure does not skip the rest. Unregistering a receiver that was never
     * registered throws, and that is swallowed here.
     */
    public void closeAll(){
        try {
            CloseSunmi();
            closeSerialPort();
            try{context.unregisterReceiver(usbReceiver);}catch (Exception e1){e1.fillInStackTrace();}
            try{if (USB_CON!=null) USB_CON.disconnect();}catch (Exception e2){e2.fillInStackTrace();}
            try{if (SELECTED_BT!=null) SELECTED_BT.disconnect();}catch (Exception e3){e3.fillInStackTrace();}
            try{if (innerPrinterCallback!=null) InnerPrinterManager.getInstance().unBindService(context, innerPrinterCallback);}catch (Exception e4){e4.fillInStackTrace();}
        } catch (Throwable e) {e.fillInStackTrace();}
    }
    /**
     * Picks a printer type in the order Sunmi, Bluetooth, USB, and returns "SUNMI", "BT", "USB",
     * or an empty string when none is found or an exception occurs. With saveParams set, it stores
     * the type under setting 30. It also stores the chosen Bluetooth address under 33, or the USB
     * product and vendor ids under 34 and 35; the constructor reads those same three keys.
     */
    public String getAutoPrinter(hubDB db, boolean saveParams){
        String returnT="";
        try{

            // Sunmi is chosen only once the default-printer callback has delivered
            // SunmiDefPrinter. Just after construction that may not have happened yet.
            if (GENESIS.IS_SUNMI_DEVICE.equalsIgnoreCase("Y") && SunmiDefPrinter!=null){
                returnT="SUNMI";
                if (saveParams)db.updateAppParam("SYS","SYS",30,"SUNMI");
                return "SUNMI";
            }
            Utils.setBluetooth(context,true);
            BluetoothPrintersConnections bluetoothPrintersConnections = new BluetoothPrintersConnections();
            BluetoothConnection[] bluetoothConnections = (bluetoothPrintersConnections.getList(context));
            BluetoothConnection selectedDevice = null;
            if (bluetoothConnections != null && bluetoothConnections.length>0) {
                for (BluetoothConnection connection:bluetoothConnections){
                    if (connection.getDevice()!=null && connection.getDevice().getAddress()!=null) {
                        // A paired device matches either the fixed address tested first or the
                        // configured PRINTER_MACID, ignoring case. An empty PRINTER_MACID never
                        // matches.
                        if (connection.getDevice().getAddress().equalsIgnoreCase("00:11:22:33:44:55:66") || (!PRINTER_MACID.isEmpty() && connection.getDevice().getAddress().equalsIgnoreCase(PRINTER_MACID))) {
                            selectedDevice = connection;
                            break;
                        }
                    }
                }
                // With no match, the first listed Bluetooth printer is taken. So any paired
                // printer makes the result "BT", and USB is never checked.
                if (selectedDevice == null) selectedDevice = bluetoothConnections[0];
                if (selectedDevice!=null && selectedDevice.getDevice()!=null) {
                    returnT="BT";
                    if (saveParams)db.updateAppParam("SYS", "SYS", 33, selectedDevice.getDevice().getAddress());
                    if (saveParams)db.updateAppParam("SYS","SYS",30,"BT");
                    return "BT";
                }
            }
            UsbPrintersConnections usbPrintersConnections = new UsbPrintersConnections(context);
            UsbConnection[] usbPrinterConnections = usbPrintersConnections.getList();
            UsbConnection selectedUser = null;
            if (usbPrinterConnections != null && usbPrinterConnections.length > 0) {
                for (UsbConnection connection:usbPrinterConnections){
                    // The loop has no break, so when several USB devices match the configured ids
                    // the last one wins. Ids of zero turn matching off.
                    if (PRINTER_PRODUCT_ID != 0 && PRINTER_VENDOR_ID != 0 && connection.getDevice().getProductId() == PRINTER_PRODUCT_ID && connection.getDevice().getVendorId() == PRINTER_VENDOR_ID){
                        selectedUser = connection;
                    }
                }
                // With no match, the first listed USB printer is used.
                if (selectedUser == null || selectedUser.getDevice() == null) {
                    selectedUser = usbPrinterConnections[0];
                }
                if (selectedUser != null && selectedUser.getDevice()!=null) {
                    returnT="USB";
                    if (saveParams)db.updateAppParam("SYS","SYS",34, String.valueOf(selectedUser.getDevice().getProductId()));
                    if (saveParams)db.updateAppParam("SYS","SYS",35, String.valueOf(selectedUser.getDevice().getVendorId()));
                    if (saveParams)db.updateAppParam("SYS","SYS",30,"USB");
                }
            }
        } catch (Exception e) {e.fillInStackTrace();}
        // Empty when neither Bluetooth nor USB gave a printer. The USB branch sets its value here
        // instead of returning from inside the block.
        return returnT;
    }
    /**
     * Request codes passed to ActivityCompat.requestPermissions by checkBluetoothPermissions. The
     * activity's result callback can use them to tell which permission was answered.
     */
    public static final int PERMISSION_BLUETOOTH = 1;
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;
    @Override
    protected void finalize() {
        try {
            closeAll();
            super.finalize();
        } catch (Throwable e) {e.fillInStackTrace();}
    }

    /**
     * Builds a printer test page as one string. It holds the app name in a large print mode, an
     * optional logo, a boxed greeting, the device MAC in bold, a sample barcode and QR code, and
     * one line in each print mode, font and text size. With PRINTER_PLAIN_PRINT only the text
     * lines, the resets around the title and the optional cut remain.
     */
    public StringBuilder testData(Bitmap bitmap){
        StringBuilder builder= new StringBuilder();
        builder.append(PrinterCommands.RESET());
        if (!PRINTER_PLAIN_PRINT) {
            builder.append(PrinterCommands.MASTER_SELECT(16));
            builder.append(PrinterCommands.V_ALIGN(1));
            builder.append("\n");
        }
        // The app name is fitted by Utils.FullSizeString to 28 characters.
        builder.append(Utils.FullSizeString(context.getResources().getString(R.string.app_name) ," ",28));
        builder.append(PrinterCommands.RESET());
        builder.append("\n");
        if (!PRINTER_PLAIN_PRINT && SLIP_ADD_LOGO) {
            // A null bitmap is replaced by the bundled logo resource, so callers may pass null.
            if (bitmap==null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.power_logo_64);
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_ALIGN_CENTER)).append("\n");
            // The logo is encoded twice, once by EscPosPrinterCommands.bitmapToBytes and once by
            // PrinterCommands.printBitmap. Each copy sits between a centre and a left alignment
            // code.
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.bitmapToBytes(bitmap,false))).append("\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_ALIGN_LEFT)).append("\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_ALIGN_CENTER)).append("\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.printBitmap(bitmap))).append("\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_ALIGN_LEFT)).append("\n");
        }
        if (!PRINTER_PLAIN_PRINT) {
            builder.append(PrinterCommands.V_ALIGN(0)).append("\n");
            builder.append(PrinterCommands.V_ALIGN(1)).append("\n");
        }
        builder.append("");
        if (!PRINTER_PLAIN_PRINT) builder.append(PrinterCommands.V_ALIGN(0));
        // Draws the greeting between bars. The centred text gets SLIP_LINE_CHAR_TOTALS - 2 columns
        // so that the two '|' characters make the row exactly one line wide; for example, 30 + 2 =
        // 32.
        builder.append("\n\n|").append(Utils.FullSizeString_CENTER("THOBELA", " ", SLIP_LINE_CHAR_TOTALS - 2)).append("|\n");

        if (!PRINTER_PLAIN_PRINT) builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_UNDERLINE_ON));
        builder.append("Hello Human: \n");
        if (!PRINTER_PLAIN_PRINT) builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_UNDERLINE_OFF));
        builder.append("Android Device: \n");
        if (!PRINTER_PLAIN_PRINT) builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_WEIGHT_BOLD));
        builder.append(Utils.getMAC_Address(context));
        if (!PRINTER_PLAIN_PRINT) builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_WEIGHT_NORMAL));
        builder.append("\n");
        if (!PRINTER_PLAIN_PRINT) {
            // The barcode and QR code numeric arguments go straight to the PrinterCommands
            // encoders. Their bytes are turned into text with PRINT_CHARSET.
            builder.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.getPrintBarCode("61000000000012", 4, 80, 3, 2))).append("\n\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_ALIGN_CENTER)).append("\n\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.getPrintQRCode("Even me i don't know", 16, 0))).append("\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_ALIGN_RIGHT)).append("\n");
        }
        if (!PRINTER_PLAIN_PRINT) {
            // Prints one labelled line for each MASTER_SELECT value tried, then resets, so each
            // mode can be compared on paper.
            builder.append(PrinterCommands.MASTER_SELECT(0)).append("Master - 0\n");
            builder.append(PrinterCommands.MASTER_SELECT(1)).append("Master - 1\n");
            builder.append(PrinterCommands.MASTER_SELECT(4)).append("Master - 4\n");
            builder.append(PrinterCommands.MASTER_SELECT(8)).append("Master - 8\n");
            builder.append(PrinterCommands.MASTER_SELECT(16)).append("Master - 16\n");
            builder.append(PrinterCommands.RESET());
        }
        builder.append("\n");
        if (!PRINTER_PLAIN_PRINT) {
            // One labelled line per font command, then a reset back to the printer's defaults.
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_A)).append("FONT - A\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_B)).append("FONT - B\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_C)).append("FONT - C\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_D)).append("FONT - D\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_E)).append("FONT - E\n");
            builder.append(PrinterCommands.RESET());
        }
        builder.append("\n");
        if (!PRINTER_PLAIN_PRINT) {
            // One line per text-size command, from normal to the largest, each followed by a new
            // line so the sizes do not share a row.
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_NORMAL)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_BIG)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_2)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_3)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_4)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_5)).append("TEXT SIZE\n");
            builder.append(PrinterCommands.RESET());
        }
        if (PRINTER_CUT_PAPER) builder.append(PrinterCommands.CUT_PAPER());
        return builder;
    }


    /**
     * Creates an AsyncEscPosPrinter configured with this printer's DPI, paper width, characters
     * per line and wait period, and loads it with one text. The overloads below differ only in
     * what they load.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(@NonNull DeviceConnection printerConnection, @NonNull String textToPrint) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, SLIP_PRINTER_DPI, SLIP_PRINTER_WIDTH, SLIP_LINE_CHAR_TOTALS, PRINTER_WAIT_PERIOD);
        Log.w("PRINTER SET", printer.printerNbrCharactersPerLine + " CHARS");
        Log.w("PRINTER SET", printer.printerWidthMM + " WIDTH");
        return printer.setTextsToPrint(new String[]{textToPrint});
    }

    /**
     * Array form: each element becomes its own text, as BTPrintData(String) uses for a wake-up
     * reset followed by the slip.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(@NonNull DeviceConnection printerConnection, @NonNull String[] textToPrint) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, SLIP_PRINTER_DPI, SLIP_PRINTER_WIDTH, SLIP_LINE_CHAR_TOTALS, PRINTER_WAIT_PERIOD);
        Log.w("PRINTER SET", printer.printerNbrCharactersPerLine + " CHARS");
        Log.w("PRINTER SET", printer.printerWidthMM + " WIDTH");
        return printer.setTextsToPrint(textToPrint);
    }

    /**
     * Job form: passes the MyPrintJob array to setJobsToPrint, as BTPrintData(List) does.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(@NonNull DeviceConnection printerConnection, @NonNull MyPrintJob[] mPrintJobs) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, SLIP_PRINTER_DPI, SLIP_PRINTER_WIDTH, SLIP_LINE_CHAR_TOTALS, PRINTER_WAIT_PERIOD);
        Log.w("PRINTER SET", printer.printerNbrCharactersPerLine + " CHARS");
        Log.w("PRINTER SET", printer.printerWidthMM + " WIDTH");
        return printer.setJobsToPrint(mPrintJobs);
    }

    /**
     * Chooses a Sunmi symbology code from the barcode length alone. The result is 7 by default, 2
     * for 12 or more characters, and 4 when the barcode is null and length() throws. For
     * "123456789012" the length is 12, so the result is 2.
     */
    public int getSumniBarcodeSymbology(String barcode) {
        int SymbCode = 7;
        try {
            if (barcode.length() >= 12) {
                SymbCode = 2;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // no barcode given
            SymbCode = 4;
        }
        return SymbCode;
    }

    /**
     * Starts both Sunmi connections. The old service binding and the new SDK's default-printer
     * lookup both report through callbacks, so woyouService and SunmiDefPrinter may still be null
     * when this returns. The result is true whenever PrinterSdk.getInstance() returned an
     * instance, whether or not a printer was reported. Any Throwable from the new SDK leaves it
     * false.
     */
    protected boolean iniSunmi() {
        try {
            InnerPrinterManager.getInstance().bindService(context,
                    innerPrinterCallback = new InnerPrinterCallback() {
                        @Override
                        protected void onConnected(SunmiPrinterService service) {
                            // A null service leaves woyouService unchanged. onDisconnected does
                            // not clear it either, so a service that drops stays referenced.
                            if (service != null) {
                                woyouService = service;
                            }
                        }

                        @Override
                        protected void onDisconnected() {
                        }
                    });

        } catch (Throwable e) {
            e.fillInStackTrace();
        }

        boolean found = false;
//        NEW PRINTER SDK
        try {
            sunmiPrinter = PrinterSdk.getInstance();
            if (sunmiPrinter != null) {
                // The shared Sunmi flag is set as soon as an SDK instance exists, before any
                // printer has been reported.
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        SunmiDefPrinter = printer;
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
            }
            if (sunmiPrinter != null) {
                found = true;
            }
        } catch (Throwable ex) {
        }
        return found;
    }

    /**
     * TESTS ALL SUNMI PRINTER LIBRARIES
     *
     * @return SPARRAY RESULT TO CALLER
     */
    public SparseArray<String> TestPrint() {
        // Tries the routes in order: the old service, the cached default printer, then a fresh
        // getPrinter lookup that prints from its callback. The lookup route returns "0" straight
        // away, before its callback runs, so a printer that never appears or fails is only logged.
        // "E-0001" means none of the routes is available.
        SparseArray<String> response = new SparseArray<>();

        final StringBuilder testMsg = testData(null);

        try {
            // Encoded as Cp1252. Characters outside that code page become '?' through
            // String.getBytes replacement.
            byte[] data = testMsg.toString().getBytes("Cp1252");

//            OLD PRINTER SDK
            if (woyouService != null) {
                // Old-service sequence: initialise, open a buffer, send the raw bytes, then
                // commit, so the page is sent as one buffered transaction.
                woyouService.printerInit(callback);
                woyouService.enterPrinterBuffer(true);
                woyouService.sendRAWData(data, callback);
                woyouService.commitPrinterBuffer();
                Log.e("MY-PRINTER", "SERVICE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (SunmiDefPrinter != null) {
                SunmiDefPrinter.commandApi().sendEscCommand(data);
                Log.e("MY-PRINTER", "LIVE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (sunmiPrinter != null) {
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        SunmiDefPrinter = printer;
                        try {
                            byte[] data = testMsg.toString().getBytes("Cp1252");
                            SunmiDefPrinter.commandApi().sendEscCommand(data);
                            Log.e("MY-PRINTER", "SUB LIVE SUNMI PRINTER SEND");
                        } catch (Exception ex) {
                            Log.e("MY-PRINTER", String.valueOf(ex.getMessage()));
                        }
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
                response.put(0, "0");
                return response;
            }

            response.put(0, "E-0001");
            response.put(1, "Printer Not Supported!!");
            return response;

        } catch (@NonNull SdkException ex) {
            // An SdkException retries through the old service, or else through a new SDK instance
            // whose callback prints. Errors inside that callback write "E-0003" into this same
            // response object, which the caller may already be holding.
            try {
                Log.e("MY-PRINTER", "SDK SUNMI ERROR:" + String.valueOf(ex.getMessage()));
                if (woyouService != null) {
                    byte[] data = testMsg.toString().getBytes("Cp1252");
                    woyouService.printerInit(callback);
                    woyouService.enterPrinterBuffer(true);
                    woyouService.sendRAWData(data, callback);
                    woyouService.commitPrinterBuffer();
                    response.put(0, "0");
                } else {
                    sunmiPrinter = PrinterSdk.getInstance();
                    if (sunmiPrinter != null) {
                        GENESIS.IS_SUNMI_DEVICE = "Y";
                        sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                            @Override
                            public void onDefPrinter(PrinterSdk.Printer printer) {
                                SunmiDefPrinter = printer;
                                try {
                                    byte[] data = testMsg.toString().getBytes("Cp1252");
                                    SunmiDefPrinter.commandApi().sendEscCommand(data);
                                } catch (Exception ex2) {
                                    response.put(0, "E-0003");
                                    response.put(1, ex2.getMessage());
                                }
                            }

                            @Override
                            public void onPrinters(List<PrinterSdk.Printer> list) {
                            }
                        });
                    }

                }
            } catch (Exception ex1) {
                ex1.fillInStackTrace();
                response.put(0, "E-0003");
                response.put(1, ex1.getMessage());
            }
        } catch (Throwable ex) {
            // Any other failure, including a Throwable from absent SDK classes, gives "E-0003"
            // with the exception message.
            ex.fillInStackTrace();
            response.put(0, "E-0003");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * TESTS SUNMI PRINTER LIBRARIES & PRINT
     *
     * @param PRINT_DOC Complete Esc Document
     * @return SPARRAY RESULT TO CALLER
     */
    public SparseArray<String> Print_woyou_raw(@NonNull String PRINT_DOC) {
        // Same route order and status codes as TestPrint, but it sends the caller's finished
        // ESC/POS document instead of the test page.
        SparseArray<String> response = new SparseArray<>();

        try {
            // Encoded once here for the routes that send at once. The callback route encodes the
            // document again when it runs.
            byte[] data = PRINT_DOC.getBytes("Cp1252");

            if (woyouService != null) {
                woyouService.printerInit(callback);
                woyouService.enterPrinterBuffer(true);
                woyouService.sendRAWData(data, callback);
                woyouService.commitPrinterBuffer();
                Log.e("MY-PRINTER", "SERVICE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (SunmiDefPrinter != null) {
                SunmiDefPrinter.commandApi().sendEscCommand(data);
                Log.e("MY-PRINTER", "LIVE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (sunmiPrinter != null) {
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        SunmiDefPrinter = printer;
                        try {
                            byte[] data = PRINT_DOC.getBytes("Cp1252");
                            SunmiDefPrinter.commandApi().sendEscCommand(data);
                            Log.e("MY-PRINTER", "SUB LIVE SUNMI PRINTER SEND");
                        } catch (Exception ex) {
                            Log.e("MY-PRINTER", String.valueOf(ex.getMessage()));
                        }
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
                response.put(0, "0");
                return response;
            }

            //Fall Back !
            response.put(0, "E-0001");
            response.put(1, "Printer Not Supported!!");
            return response;

        } catch (@NonNull SdkException ex) {

//            Fall Back !
            try {
                Log.e("MY-PRINTER", "SDK SUNMI ERROR:" + String.valueOf(ex.getMessage()));
                if (woyouService != null) {
                    byte[] data = PRINT_DOC.getBytes("Cp1252");
                    woyouService.printerInit(callback);
                    woyouService.enterPrinterBuffer(true);
                    woyouService.sendRAWData(data, callback);
                    woyouService.commitPrinterBuffer();
                    response.put(0, "0");
                } else {

                    sunmiPrinter = PrinterSdk.getInstance();
                    if (sunmiPrinter != null) {
                        GENESIS.IS_SUNMI_DEVICE = "Y";
                        sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                            @Override
                            public void onDefPrinter(PrinterSdk.Printer printer) {
                                SunmiDefPrinter = printer;

                                try {
                                    byte[] data = PRINT_DOC.getBytes("Cp1252");
                                    SunmiDefPrinter.commandApi().sendEscCommand(data);
                                } catch (Exception ex2) {
                                    response.put(0, "E-0003");
                                    response.put(1, ex2.getMessage());
                                }

                            }

                            @Override
                            public void onPrinters(List<PrinterSdk.Printer> list) {
                            }
                        });

                    }

                }
            } catch (Exception exx) {
                exx.fillInStackTrace();
                response.put(0, "E-0003");
                response.put(1, exx.getMessage());
            }

        } catch (Throwable ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0003");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * TESTS SUNMI PRINTER LIBRARIES & PRINT
     *
     * @param Jobs List of Print Jobs
     * @return SPARRAY RESULT TO CALLER
     */
    public SparseArray<String> Print_woyou_raw(@NonNull List<MyPrintJob> Jobs) {
        // Prints each job's PRINT_BODY in list order over the first available Sunmi route. On the
        // old service every job gets its own initialise-buffer-commit cycle. On the new SDK each
        // body is sent as a separate ESC command. With no route, control falls through to the
        // final return with "E-0001".
        SparseArray<String> response = new SparseArray<>();

        try {
//            service Printer
            if (woyouService != null) {

                // An empty list prints nothing but still reports "0".
                for (MyPrintJob job : Jobs) {
                    byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                    woyouService.printerInit(callback);
                    woyouService.enterPrinterBuffer(true);
                    woyouService.sendRAWData(data, callback);
                    woyouService.commitPrinterBuffer();
                }
                Log.e("MY-PRINTER", "SERVICE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            //            Sunmi Printer In Use Previously
            if (SunmiDefPrinter != null) {

                for (MyPrintJob job : Jobs) {
                    byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                    SunmiDefPrinter.commandApi().sendEscCommand(data);
                }

                Log.e("MY-PRINTER", "LIVE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

//            Sunmi Printer
            if (sunmiPrinter != null) {
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        SunmiDefPrinter = printer;
                        try {

                            // The callback walks the caller's list object itself, not a copy, so
                            // the caller should leave Jobs unchanged until it has run.
                            for (MyPrintJob job : Jobs) {
                                byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                                SunmiDefPrinter.commandApi().sendEscCommand(data);
                            }

                            Log.e("MY-PRINTER", "SUB LIVE SUNMI PRINTER SEND");
                        } catch (Exception ex) {
                            Log.e("MY-PRINTER", String.valueOf(ex.getMessage()));
                        }
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
                response.put(0, "0");
                return response;
            }

            //Fall Back !
            response.put(0, "E-0001");
            response.put(1, "Printer Not Supported!!");

        } catch (@NonNull SdkException ex) {

//            Fall Back !
            try {
                Log.e("MY-PRINTER", "SDK SUNMI ERROR:" + String.valueOf(ex.getMessage()));
                // Fallback after an SdkException: the old service, if bound, prints every job,
                // each with its own buffer cycle.
                if (woyouService != null) {

                    for (MyPrintJob job : Jobs) {
                        byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                        woyouService.printerInit(callback);
                        woyouService.enterPrinterBuffer(true);
                        woyouService.sendRAWData(data, callback);
                        woyouService.commitPrinterBuffer();
                    }

                    response.put(0, "0");
                } else {

                    sunmiPrinter = PrinterSdk.getInstance();
                    if (sunmiPrinter != null) {
                        GENESIS.IS_SUNMI_DEVICE = "Y";
                        sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                            @Override
                            public void onDefPrinter(PrinterSdk.Printer printer) {
                                SunmiDefPrinter = printer;

                                try {

                                    for (MyPrintJob job : Jobs) {
                                        byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                                        SunmiDefPrinter.commandApi().sendEscCommand(data);
                                    }

                                } catch (Exception ex2) {
                                    response.put(0, "E-0003");
                                    response.put(1, ex2.getMessage());
                                }

                            }

                            @Override
                            public void onPrinters(List<PrinterSdk.Printer> list) {
                            }
                        });

                    }

                }
            } catch (Exception exx) {
                exx.fillInStackTrace();
                response.put(0, "E-0003");
                response.put(1, exx.getMessage());
            }

        } catch (Throwable ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0003");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    /**
     * Destroys the new SDK instance. sunmiPrinter and SunmiDefPrinter keep their references
     * afterwards.
     */
    public void CloseSunmi() {
        try {
            if (sunmiPrinter != null)
                sunmiPrinter.destroy();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Opens the drawer through the new SDK's default printer. The result callback is empty, and
     * nothing happens until a default printer has been reported.
     */
    public void SunmiOpenCashDrawer() {
        try {
            if (SunmiDefPrinter != null) {
                PrintResult printResult = new PrintResult() {
                    @Override
                    public void onResult(int i, String s) {
                    }
                };
                SunmiDefPrinter.cashDrawerApi().open(printResult);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Hands a loaded WebView to the system print service under JobName with default attributes,
     * which opens the system print UI. The returned job is kept in printJobs.
     */
    private void createWebPrintJob(@NonNull String JobName, @NonNull WebView webView) {

        //create object of print manager in your device
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        //create object of print adapter
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(JobName);

        //default print attributes
        PrintAttributes attributes = new PrintAttributes.Builder().build();

        PrintJob printJob = printManager.print(JobName, printAdapter, attributes);

        printJobs.add(printJob);

    }

    /**
     * Prints a small fixed HTML page through the Android print framework. The work is posted to
     * the main thread, where the WebView is created. The method returns "0"/"Done" as soon as the
     * work is posted, so load or print failures never reach the returned array.
     */
    public SparseArray<String> testPrint_Web() {

        final SparseArray<String> values = new SparseArray<>();
        final StringBuilder printMessage = new StringBuilder();

        try {

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {

                //                create string or html file to display in web view
                final String JobName = context.getString(R.string.app_name) + " Document";
                printMessage.append("<html><body>");
                printMessage.append("<h1>Test Content</h1>");
                printMessage.append("<p>");
                printMessage.append("Testing, testing, testing...");
                printMessage.append("</p>");
                printMessage.append("</body></html>");

                mWebView = new WebView(context);
                // Printing starts from onPageFinished because the print adapter needs the page
                // content loaded first.
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView handle any navigation itself rather
                        // than passing the URL to another app.
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        createWebPrintJob(JobName, view);
                        mWebView = null;
                    }
                });

//                display the file on webview
                mWebView.loadDataWithBaseURL(null,
                        printMessage.toString(),
                        "text/HTML",
                        "UTF-8",
                        null);
            });

            values.put(0, "0");
            values.put(1, "Done");
        } catch (Exception ex) {
            ex.fillInStackTrace();
            values.put(0, "E-0001");
            values.put(1, ex.getMessage());
        }

        return values;
    }

    /**
     * Same flow as testPrint_Web with caller-supplied HTML and job name. A "0" result means only
     * that the work was posted to the main thread.
     */
    public SparseArray<String> Print_Web(@NonNull final String JobName, @NonNull String resHtmlMessage) {
        SparseArray<String> values = new SparseArray<>();

        try {
            //        Call Web Printing Class
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {

                mWebView = new WebView(context);
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        createWebPrintJob(JobName, view);
                        mWebView = null;
                    }

                });

                // A null base URL means relative links and images in the HTML have no base address
                // to resolve against.
                mWebView.loadDataWithBaseURL(null,
                        resHtmlMessage,
                        "text/HTML",
                        "UTF-8",
                        null);


            });
            values.put(0, "0");
            values.put(1, "Done");

        } catch (Exception ex) {
            ex.fillInStackTrace();
            values.put(0, "E-0001");
            values.put(1, ex.getMessage());
        }
        return values;
    }

    /**
     * Sends the test page to a network printer at HOST_IP:PRINT_PORT. It first checks reachability
     * with a timeout of 2000, then opens a socket, writes the page as Cp1252 text followed by a
     * line separator, and closes it. "0" means the bytes were written; an empty host, an
     * unreachable host or an exception gives "E-0001".
     */
    public SparseArray<String> testPrint_RAW(@NonNull String HOST_IP, @NonNull String PRINT_PORT, Bitmap logoBitmap) {
        SparseArray<String> response = new SparseArray<>();

        final StringBuilder testMsg = testData(logoBitmap);

        PrintWriter printWriter = null;
        Socket socket = null;

        try {
            if (!HOST_IP.isEmpty()) {
                if (Utils.serverAvailable_Network(context, HOST_IP, Utils.String2Int(PRINT_PORT), 2000)) {
                    // Permits network calls on the current thread, so this also runs when called
                    // from the UI thread. The relaxed policy stays in force for that thread
                    // afterwards.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    socket = new Socket(HOST_IP, Utils.String2Int(PRINT_PORT));
                    printWriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "Cp1252"));
                    printWriter.println(testMsg);
                    // PrintWriter does not throw on IO errors. checkError flushes and reports
                    // them, so a failed write becomes an exception that the catch below turns into
                    // "E-0001".
                    if (printWriter.checkError()) throw new IOException("Write to printer failed");

                    printWriter.close();
                    socket.close();

                    response.put(0, "0");
                    response.put(1, "Done!!");
                } else {
                    response.put(0, "E-0001");
                    response.put(1, "Can Not Connect To Printer[" + HOST_IP + ":" + PRINT_PORT + "]!!");
                }
            } else {
                response.put(0, "E-0001");
                response.put(1, "Host Address Not Found!!");
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0001");
            response.put(1, "[PRINTER/" + HOST_IP + "]" + ex.getMessage());
        } finally {
            // The closes in finally cover exceptions thrown before the normal close. Closing a
            // writer or socket that is already closed has no effect.
            if (printWriter != null) {
                try {
                    printWriter.close();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }
        }

        return response;
    }

    /**
     * Sends ready-made ESC/POS text to the configured network printer without a reachability
     * check. An unreachable host fails when the socket connects and is reported as "E-0001", with
     * the host in the message.
     */
    public SparseArray<String> Print_Raw_Slip(String EscPos_Codes) {
        SparseArray<String> result = new SparseArray<>();

        Socket s = null;
        PrintWriter oos = null;
        try {
            if (!PRINTER_IP.isEmpty()) {
                // Same thread-policy relaxation as testPrint_RAW, for the same reason.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                s = new Socket(PRINTER_IP, Utils.String2Int(PRINTER_PORT));
                oos = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "Cp1252"));
                oos.println(EscPos_Codes);
                if (oos.checkError()) throw new IOException("Write to printer failed");
                oos.close();
                s.close();

                result.put(0,"0");
                result.put(1,"Done!!");
            }else{
                result.put(0,"E-0001");
                result.put(1,"Host Address Not Found!!");
            }
        } catch (Throwable t) {
            t.fillInStackTrace();
            result.put(0,"E-0001");
            result.put(1,"[PRINTER/" + PRINTER_IP + "]" + t.getMessage());
        }finally {
            if(oos != null) {
                try {
                    oos.close();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }
            if(s != null){
                try{
                    s.close();
                }catch (Exception ex){
                    ex.fillInStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Sends each job over its own socket connection, in list order. A failing job adds an "ERROR:"
     * line and the rest still go out. With jobs 1 and 3 fine and job 2 failing, the result is
     * "E-0001" with one error line. On success only key 0 is set.
     */
    public SparseArray<String> Print_Raw_Slip(List<MyPrintJob> myPrintJobList) {
        SparseArray<String> result = new SparseArray<>();

        Socket s = null;
        PrintWriter oos = null;
        try {
            if (!PRINTER_IP.isEmpty()) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                StringBuilder EXP = new StringBuilder();

                for(MyPrintJob printJob : myPrintJobList){
                    Log.w("MY-PRINTER","Printing: " + printJob.JOB_ID);
                    try {
                        // A new connection per job makes each job a separate transmission to the
                        // printer.
                        s = new Socket(PRINTER_IP, Utils.String2Int(PRINTER_PORT));
                        oos = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "Cp1252"));
                        oos.println(printJob.PRINT_BODY);
                        if (oos.checkError()) throw new IOException("Write to printer failed");
                        oos.close();
                        s.close();
                    } catch (Throwable t) {
                        EXP.append("ERROR:").append(t.getMessage()).append("\n");
                    }
                }

                if(EXP.toString().isEmpty()){
                    result.put(0,"0");
                }else{
                    result.put(0,"E-0001");
                    result.put(1,EXP.toString());
                }
            }else{
                result.put(0,"E-0001");
                result.put(1,"Host Address Not Found!!");
            }
        } catch (Throwable t) {
            t.fillInStackTrace();
            result.put(0,"E-0001");
            result.put(1,"[PRINTER/" + PRINTER_IP + "]" + t.getMessage());
        }finally {
            if(oos != null) {
                try {
                    oos.close();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }
            if(s != null){
                try{
                    s.close();
                }catch (Exception ex){
                    ex.fillInStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Requests at most one Bluetooth permission that is not yet granted per call, then returns.
     * Callers call again after each answer until hasBluetoothPermissions is true. Below Android 12
     * it checks BLUETOOTH, then BLUETOOTH_ADMIN; from Android 12 it checks BLUETOOTH_CONNECT, then
     * BLUETOOTH_SCAN.
     */
    public static void checkBluetoothPermissions(Activity activityContext) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
                    return;
                }
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_BLUETOOTH_ADMIN);
                    return;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
                    return;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_BLUETOOTH_SCAN);
                }
            }
        }

    /**
     * True when every permission that checkBluetoothPermissions would request on this Android
     * version is granted: the two legacy ones below Android 12, or CONNECT and SCAN from Android
     * 12.
     */
    public static boolean hasBluetoothPermissions(Activity activityContext) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }

    /**
     * Stores in mmDevice the paired device whose address equals PRINTER_MACID, compared
     * case-sensitively. With no match, mmDevice keeps its earlier value.
     */
    private void openBT() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (null != bluetoothAdapter) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12+ requires the "Bluetooth_CONNECT" permission
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        // Without BLUETOOTH_CONNECT the user sees a toast and mmDevice is left
                        // unchanged.
                        Toast.makeText(context, "[Permissions] Missing Bluetooth Permissions", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

                if (pairedDevice.size() > 0) {
                    for (BluetoothDevice pairedDev : pairedDevice) {
                        if (pairedDev.getAddress().equals(PRINTER_MACID)) {
                            mmDevice = pairedDev;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.fillInStackTrace();
        }
    }

    /**
     * Closes a Bluetooth socket; a null socket is skipped and a failure on close is ignored.
     */
    private void closeBT(BluetoothSocket mmSocket) {
        try {
            if (mmSocket != null) {
                mmSocket.close();
            }
        } catch (Throwable t) {
            t.fillInStackTrace();
        }
    }

    /**
     * Creates the shared BT_HANDLER. Its callbacks only log the outcome.
     */
    private void IniBT(){
        BT_HANDLER = new BTEscPosPrintHandler(this.context, null, new EscPosPrintHandler.OnPrintFinished(){
            @Override
            public void onSuccess(AsyncEscPosPrinter ePosPrinter) {
                Log.i("BT.OnPrintFinished", "BT : Print is finished !");
            }

            @Override
            public void onError(AsyncEscPosPrinter ePosPrinter, int ErrorCode) {
                Log.e("BT.OnPrintFinished", "BT : An error occurred !");
            }
        });
    }

    /**
     * Writes the whole byte array to the socket's stream, then flushes and closes the stream. "0"
     * means the write finished. A null socket, a null stream or an IO error gives "E-0001" with a
     * "[BT PRINTER ERROR]" message.
     */
    private SparseArray<String> sendDataBT(byte[] codes, BluetoothSocket bluetoothSocket) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (bluetoothSocket != null) {
                OutputStream opstream = bluetoothSocket.getOutputStream();
                if (opstream != null) {
                    opstream.write(codes, 0, codes.length);
                    opstream.flush();
                    opstream.close();

                    result.put(0,"0");
                    result.put(1,"Done");
                }else{
                    result.put(0,"E-0001");
                    result.put(1,"[BT PRINTER ERROR] OutputStream Can Not Be NUll");
                }
            } else {
                result.put(0,"E-0001");
                result.put(1,"[BT PRINTER ERROR] Socket Can Not Be NUll");
            }
        } catch (Exception e) {
            result.put(0,"E-0001");
            result.put(1,"[BT PRINTER ERROR] " + e.getMessage());
        }

        return result;
    }

    /**
     * Prints a list of jobs on the paired printer whose address equals PRINTER_MACID, caching the
     * connection in SELECTED_BT. "0" means the handler was started without throwing. The print
     * outcome reaches only the handler callbacks.
     */
    public SparseArray<String> BTPrintData(List<MyPrintJob> myPrintJobList){
        SparseArray<String> result = new SparseArray<>();

        StringBuilder EXP = new StringBuilder();
        try {
            // Once SELECTED_BT is set, later calls skip both the permission check and the
            // paired-device lookup.
            if(SELECTED_BT == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12+ requires the "Bluetooth Connect" permission
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        result.put(0,"E-0001");
                        result.put(1,"[Permissions] Missing Bluetooth Permissions");
                        return result;
                    }
                }
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (null != bluetoothAdapter) {
                    Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

                    // The address compare here is case-sensitive, unlike the one in
                    // getAutoPrinter.
                    if (pairedDevice.size() > 0) {
                        for (BluetoothDevice pairedDev : pairedDevice) {
                            if (pairedDev.getAddress().equals(PRINTER_MACID)) {
                                SELECTED_BT = new BluetoothConnection(pairedDev, this.context);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Throwable t) {
            t.fillInStackTrace();
        }

        if (SELECTED_BT != null) {
            try {
                // Reading the device name can throw. That is swallowed and printing goes on.
                Log.w("MY-PRINTER", "Printing at " + SELECTED_BT.getDevice().getName());
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 301).equalsIgnoreCase("Y")) {
                // With the wake-up setting on, a job that holds only a reset is inserted at the
                // front of the caller's list. The list passed in grows by one, so it must be
                // modifiable.
                MyPrintJob WAKE_UP_PRINT = new MyPrintJob();
                WAKE_UP_PRINT.JOB_ID = "WAKE_UP_X";
                WAKE_UP_PRINT.PRINT_BODY = PrinterCommands.RESET();

                myPrintJobList.add(0, WAKE_UP_PRINT);  //Send a wake-up signal to the printer first.
            }

            try {
                BTEscPosPrintHandler BTESCHANDLER = new BTEscPosPrintHandler(this.context, null, new EscPosPrintHandler.OnPrintFinished() {
                    @Override
                    public void onSuccess(AsyncEscPosPrinter ePosPrinter) {
                    }

                    @Override
                    public void onError(AsyncEscPosPrinter ePosPrinter, int ErrorCode) {
                        Log.e("BT.OnPrintFinished", "BT : An error occurred !");
                    }
                });

                // toArray with a zero-length array returns a new array of the right size, holding
                // the jobs in list order.
                BTESCHANDLER.execute(getAsyncEscPosPrinter(SELECTED_BT, myPrintJobList.toArray(new MyPrintJob[0])));
            }catch (Exception ex){
                EXP.append("ERROR:").append(ex.getMessage()).append("\n");
            }

            if (EXP.toString().isEmpty()) {
                result.put(0, "0");
            } else {
                result.put(0, "E-0001");
                result.put(1, EXP.toString());
            }
        } else {
            result.put(0, "E-0001");
            result.put(1, "No Printer Found");
        }

        return result;
    }

    /**
     * Prints one ESC/POS string on the cached or newly found Bluetooth printer through the shared
     * BT_HANDLER, optionally preceded by a reset. The status codes match BTPrintData(List).
     */
    public SparseArray<String> BTPrintData(String EscPos_Codes){
        SparseArray<String> result = new SparseArray<>();
        StringBuilder EXP = new StringBuilder();

        if (BT_HANDLER == null) {
            IniBT();
        }

        try {
            if(SELECTED_BT == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12+ requires the "Bluetooth Connect" permission
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        result.put(0,"E-0001");
                        result.put(1,"[Permissions] Missing Bluetooth Permissions");
                        return result;
                    }
                }
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (null != bluetoothAdapter) {
                    Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

                    if (pairedDevice.size() > 0) {
                        for (BluetoothDevice pairedDev : pairedDevice) {
                            if (pairedDev.getAddress().equals(PRINTER_MACID)) {
                                SELECTED_BT = new BluetoothConnection(pairedDev, this.context);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Throwable t) {
            t.fillInStackTrace();
        }

        if (SELECTED_BT != null) {
            try {
                Log.w("MY-PRINTER", "Printing at " + SELECTED_BT.getDevice().getName());
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            // ACC chooses the slot for the codes. With wake-up on, slot 0 holds the reset and the
            // codes go into slot 1. With it off, the codes go into slot 0 and slot 1 stays null.
            int ACC = 0;
            String[] EscPos_Ops = new String[2];
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 301).equalsIgnoreCase("Y")) {
                EscPos_Ops[0] = PrinterCommands.RESET();
                ACC = 1;
            }

            EscPos_Ops[ACC] = EscPos_Codes;

            try {
                BT_HANDLER.execute(getAsyncEscPosPrinter(SELECTED_BT, EscPos_Ops));
            }catch (Exception ex){
                EXP.append("ERROR:").append(ex.getMessage()).append("\n");
            }

            if (EXP.toString().isEmpty()) {
                result.put(0, "0");
            } else {
                result.put(0, "E-0001");
                result.put(1, EXP.toString());
            }
        } else {
            result.put(0, "E-0001");
            result.put(1, "No Printer Found");
        }

        return result;
    }

    /**
     * Prints the test page over a raw RFCOMM socket, without the ESC/POS handler. It looks up the
     * paired device with the given address. With no match, mmDevice keeps any earlier device, so
     * the page can go to the printer the constructor found.
     */
    public SparseArray<String> BTPrintTest(String BT_MACID) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ requires the "Bluetooth_CONNECT" permission
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Shows the permission problem to the user as well as returning it in the
                    // result.
                    Toast.makeText(context, "[Permissions] Missing Bluetooth Permissions", Toast.LENGTH_LONG).show();
                    result.put(0,"E-0001");
                    result.put(1,"[Permissions] Missing Bluetooth Permissions");
                    return result;
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (null != bluetoothAdapter) {
                Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

                if (pairedDevice.size() > 0) {
                    for (BluetoothDevice pairedDev : pairedDevice) {
                        if (pairedDev.getAddress().equals(BT_MACID)) {
                            mmDevice = pairedDev;
                            break;
                        }
                    }
                }
            }
        }catch(Throwable t){
            t.fillInStackTrace();
        }

        if (mmDevice != null) {
            BluetoothSocket socket = null;
            try {
                StringBuilder dataString = testData(null);
                // The standard Serial Port Profile UUID, used to open a serial-style Bluetooth
                // channel to the printer.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                socket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                // connect blocks until the link is made or fails. A failure throws, and the catch
                // below closes the socket and reports "E-0001".
                socket.connect();
                if (socket.isConnected()) {
                    result = sendDataBT(dataString.toString().getBytes("Cp1252"), socket);
                } else {
                    closeBT(socket);
                    result.put(0,"E-0001");
                    result.put(1,"Failed to connect to Printer");
                }
            } catch (Exception e) {
                closeBT(socket);
                result.put(0,"E-0001");
                result.put(1,e.getMessage());
            }
        } else {
            result.put(0,"E-0001");
            result.put(1,"Please Make Sure Bluetooth Is On On The Printer And Device!");
        }

        return result;
    }

    /**
     * Prints the test page through the ESC/POS handler on the paired printer with the given
     * address, and caches that printer in SELECTED_BT for later BTPrintData calls. An optional
     * wake-up reset goes through its own handler first. "0" means the handlers started; a wake-up
     * error keeps its message in key 1 even after key 0 becomes "0".
     */
    public SparseArray<String> BT_ESC_PrintTest(String BT_MACID) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ requires the "Bluetooth_CONNECT" permission
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    result.put(0,"E-0001");
                    result.put(1,"[Permissions] Missing Bluetooth Permissions");
                    return result;
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (null != bluetoothAdapter) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        if (pairedDevice.getAddress().equals(BT_MACID)) {
                            SELECTED_BT = new BluetoothConnection(pairedDevice, context);
                            break;
                        }
                    }
                }
            }
        }catch(Throwable t){
            t.fillInStackTrace();
        }

        // With no match for BT_MACID, an earlier cached SELECTED_BT is still used here.
        if (SELECTED_BT != null) {

            try {
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 301).equalsIgnoreCase("Y")) {  //Wake Up Printer
                    BTEscPosPrintHandler TMPHandler = new BTEscPosPrintHandler(this.context, null, new EscPosPrintHandler.OnPrintFinished() {
                        @Override
                        public void onSuccess(AsyncEscPosPrinter ePosPrinter) {
                            Log.i("BT.OnPrintFinished", "BT : Print is finished !");
                        }

                        @Override
                        public void onError(AsyncEscPosPrinter ePosPrinter, int ErrorCode) {
                            Log.e("BT.OnPrintFinished", "BT : An error occurred !");
                        }
                    });

                    TMPHandler.execute(getAsyncEscPosPrinter(SELECTED_BT, PrinterCommands.RESET()));  //Send
                }
            } catch (Exception e) {
                result.put(0,"E-0001");
                result.put(1,e.getMessage());
            }

            try {
                StringBuilder dataString = testData(null);

                BTEscPosPrintHandler TMPHandler = new BTEscPosPrintHandler(this.context, null, new EscPosPrintHandler.OnPrintFinished() {
                    @Override
                    public void onSuccess(AsyncEscPosPrinter ePosPrinter) {
                        Log.i("BT.OnPrintFinished", "BT : Print is finished !");
                    }

                    @Override
                    public void onError(AsyncEscPosPrinter ePosPrinter, int ErrorCode) {
                        Log.e("BT.OnPrintFinished", "BT : An error occurred !");
                    }
                });
                TMPHandler.execute(getAsyncEscPosPrinter(SELECTED_BT, dataString.toString()));  //Send

                result.put(0,"0");
            } catch (Throwable e) {
                result.put(0,"E-0001");
                result.put(1,e.getMessage());
            }
        } else {
            result.put(0,"E-0001");
            result.put(1,"Please Make Sure Bluetooth Is On On The Printer And Device!");
        }

        return result;
    }

    /**
     * Registers usbReceiver for the permission action and asks the system for USB permission on
     * the chosen device. The reply arrives later as a broadcast. Returns true once the request is
     * made, not when permission is granted, and false if registering or requesting throws.
     */
    private boolean RegisterUSBPrinter(UsbManager usbManager, UsbConnection selectedDevice) {
        try {
            Intent usbPermission = new Intent("za.co.melsania.genesissystems.USB_PERMISSION").setPackage(context.getPackageName());
            // From Android 12 the pending intent must be mutable so the system can add the device
            // and grant extras to it.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, usbPermission, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

            IntentFilter filter = new IntentFilter("za.co.melsania.genesissystems.USB_PERMISSION");
            // Registered as not exported, so apart from the system only this app can deliver the
            // action to the receiver.
            ContextCompat.registerReceiver(context, usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // Recorded before the request so that usbReceiver can match the reply to this device.
            USB_REQUESTED_DEVICE = selectedDevice.getDevice();
            usbManager.requestPermission(selectedDevice.getDevice(), permissionIntent);
            return true;
        }catch(Throwable t){
            t.fillInStackTrace();
            return false;
        }
    }

    /**
     * Queues the test page for the first connected USB printer and requests permission; the
     * printing happens in usbReceiver once it is granted. productId and vendorId only go into the
     * job and the log and do not choose the device. "0"/"Connected" means the request was sent;
     * "1" means no USB printer or manager was found.
     */
    public SparseArray<String> printUsbTest(int productId, int vendorId, Bitmap pictureToPrint){
        SparseArray<String> printerStatus = new SparseArray<>();
        UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(context);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbConnection != null && usbManager != null) {
            MyPrintJob testJob = new MyPrintJob();
            testJob.JOB_ID = Utils.createTransactionID();
            testJob.PRINTER_PRODUCT_ID = String.valueOf(productId);
            testJob.PRINTER_VENDOR_ID = String.valueOf(vendorId);
            testJob.PRINT_BODY = testData(pictureToPrint).toString();
            Log.i("MY-PRINTER", "USB Connecting: P->" + testJob.PRINTER_PRODUCT_ID + " | V->" + testJob.PRINTER_VENDOR_ID);
            PRINT_JOBS.add(testJob);

            if (RegisterUSBPrinter(usbManager, usbConnection)) {
                printerStatus.put(0, "0");
                printerStatus.put(1, "Connected");
            } else {
                printerStatus.put(0, "X");
                printerStatus.put(1, "Failed to connect");
            }
        }else{
            printerStatus.put(0, "1");
            printerStatus.put(1, "No USB printer found.");
        }

        return printerStatus;
    }

    /**
     * Same two-step flow for one finished body. An empty printJobId is replaced by a new
     * transaction id, and the job carries the configured USB ids.
     */
    public SparseArray<String> printUsb(String printJobId, String printBody){
        SparseArray<String> printerStatus = new SparseArray<>();
        UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(context);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbConnection != null && usbManager != null) {
            MyPrintJob testJob = new MyPrintJob();
            testJob.JOB_ID = printJobId.isEmpty() ? Utils.createTransactionID() : printJobId;
            testJob.PRINTER_PRODUCT_ID = String.valueOf(PRINTER_PRODUCT_ID);
            testJob.PRINTER_VENDOR_ID = String.valueOf(PRINTER_VENDOR_ID);
            testJob.PRINT_BODY = printBody;

            PRINT_JOBS.add(testJob);

            if (RegisterUSBPrinter(usbManager, usbConnection)) {
                printerStatus.put(0, "0");
                printerStatus.put(1, "Connected");
            } else {
                printerStatus.put(0, "X");
                printerStatus.put(1, "Failed to connect");
            }
        }else{
            printerStatus.put(0, "1");
            printerStatus.put(1, "No USB printer found.");
        }

        return printerStatus;
    }

    /**
     * Queues several jobs under one permission request. Each job is stamped with the configured
     * USB ids, which changes the caller's objects.
     */
    public SparseArray<String> printUsb(List<MyPrintJob> printJobs){
        SparseArray<String> printerStatus = new SparseArray<>();
        UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(context);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbConnection != null && usbManager != null) {
            for (MyPrintJob job : printJobs){
                job.PRINTER_PRODUCT_ID = String.valueOf(PRINTER_PRODUCT_ID);
                job.PRINTER_VENDOR_ID = String.valueOf(PRINTER_VENDOR_ID);
            }

            PRINT_JOBS.addAll(printJobs);

            if (RegisterUSBPrinter(usbManager, usbConnection)) {
                printerStatus.put(0, "0");
                printerStatus.put(1, "Connected");
            } else {
                printerStatus.put(0, "X");
                printerStatus.put(1, "Failed to connect");
            }
        }else{
            printerStatus.put(0, "1");
            printerStatus.put(1, "No USB printer found.");
        }

        return printerStatus;
    }

    /**
     * Opens the fixed serial path at 115200 on first use and returns the same port on later calls
     * until mSerialPort is cleared.
     */
    public SerialPort getPrintSerialPort() throws SecurityException, InvalidParameterException {
        if (mSerialPort == null) {

            mSerialPort = new SerialPort(new File("/dev/ttyS1"), 115200, 0, true);

        }
        return mSerialPort;
    }

    /**
     * Opens the fixed port and keeps its output stream for serialWrite. A port that is not ready
     * passes on its own error code and message, and an exception gives "99999".
     */
    private SparseArray<String> initSerial(){
        SparseArray<String> initStatus = new SparseArray<>();
        try {
            mSerialPort = getPrintSerialPort();
            // Serial_Port_Ready tells whether the port opened. When it is false, the port's
            // ERROR_CODE and ERROR_MESSAGE are returned instead.
            if(mSerialPort.Serial_Port_Ready){
                mOutputStream_Serial = mSerialPort.getOutputStream();
                initStatus.put(0, "0");
                initStatus.put(1, "Done");
            }else{
                initStatus.put(0, mSerialPort.ERROR_CODE);
                initStatus.put(1, mSerialPort.ERROR_MESSAGE);
            }
        }catch(Throwable ex) {
            initStatus.put(0, "99999");
            initStatus.put(1, ex.getMessage());
        }
        return initStatus;
    }

    // On a failed write the port is reinitialised and the data sent once more; the result still reports failure.
    private boolean serialWrite(byte[] byteData){
        try {
            mOutputStream_Serial.write(byteData);
            return true;
        } catch (Throwable e) {
            e.fillInStackTrace();
            initSerial();
            try {
                mOutputStream_Serial.write(byteData);
            } catch (Throwable ex) {
                e.fillInStackTrace();
            }
            return false;
        }
    }

    /**
     * Closes the port only when it reports ready. A port that failed to open keeps its reference.
     */
    public void closeSerialPort(){
        if (mSerialPort != null){
            if (mSerialPort.Serial_Port_Ready) {
                mSerialPort.close();
                mSerialPort = null;
            }
        }
    }

    /**
     * Opens a new serial port at the given path and speed, writes the test page as Cp1252, and
     * closes the stream and port in finally. An exception without a message gets a text naming the
     * path and speed, such as "Failed to connect to serial[/dev/x] on baudrate[9600]".
     */
    public SparseArray<String> printSerialDemo(String path, int baudrate, Bitmap pictureToPrint){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            mSerialPort = new SerialPort(new File(path), baudrate, 0, true);
            if(mSerialPort.Serial_Port_Ready){
                mOutputStream_Serial = mSerialPort.getOutputStream();
                serialWrite(testData(pictureToPrint).toString().getBytes("Cp1252"));
                printerStatus.put(0, "0");
                printerStatus.put(1, "Done");
            }else{
                printerStatus.put(0, mSerialPort.ERROR_CODE);
                printerStatus.put(1, mSerialPort.ERROR_MESSAGE);
            }
        }catch(Throwable ex) {
            printerStatus.put(0, "99999");
            String errorMessage = ex.getMessage();
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = "Failed to connect to serial[" + path + "] on baudrate[" + baudrate +"]";
            }
            printerStatus.put(1, errorMessage);
        }finally {
            if (mOutputStream_Serial != null) {
                try {
                    mOutputStream_Serial.close();
                    mOutputStream_Serial = null;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            if (mSerialPort != null){
                if (mSerialPort.Serial_Port_Ready) {
                    try {
                        mSerialPort.close();
                        mSerialPort = null;
                    }catch (Throwable ex){
                        ex.fillInStackTrace();
                    }
                }
            }
        }

        return printerStatus;
    }

    /**
     * Same as the path form but uses the configured serial path and speed. An empty path throws
     * InvalidParameterException, which is reported as "99999".
     */
    public SparseArray<String> printSerialDemo(Bitmap pictureToPrint){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            if (PRINTER_SERIAL_PATH.isEmpty() || PRINTER_SERIAL_BAUDRATE == -1){
                throw new InvalidParameterException();
            }

            mSerialPort = new SerialPort(new File(PRINTER_SERIAL_PATH), PRINTER_SERIAL_BAUDRATE, 0, true);
            if(mSerialPort.Serial_Port_Ready){
                mOutputStream_Serial = mSerialPort.getOutputStream();
                serialWrite(testData(pictureToPrint).toString().getBytes("Cp1252"));
                printerStatus.put(0, "0");
                printerStatus.put(1, "Done");
            }else{
                printerStatus.put(0, mSerialPort.ERROR_CODE);
                printerStatus.put(1, mSerialPort.ERROR_MESSAGE);
            }
        }catch(Throwable ex) {
            printerStatus.put(0, "99999");
            String errorMessage = ex.getMessage();
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = "Failed to connect to serial[" + PRINTER_SERIAL_PATH + "] on baudrate[" + PRINTER_SERIAL_BAUDRATE +"]";
            }
            printerStatus.put(1, errorMessage);
        }finally {
            if (mOutputStream_Serial != null) {
                try {
                    mOutputStream_Serial.close();
                    mOutputStream_Serial = null;
                } catch (Throwable ex) {
                    ex.fillInStackTrace();
                }
            }

            if (mSerialPort != null){
                if (mSerialPort.Serial_Port_Ready) {
                    try {
                        mSerialPort.close();
                        mSerialPort = null;
                    }catch (Throwable ex){
                        ex.fillInStackTrace();
                    }
                }
            }
        }

        return printerStatus;
    }

    /**
     * Writes a finished slip to the configured serial printer, opening and closing the port on
     * each call. "999" means no serial path is configured, and "998" means a speed of zero or
     * less.
     */
    public SparseArray<String> printSerial(String stringToPrint){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            if (PRINTER_SERIAL_PATH.isEmpty()){
                printerStatus.put(0, "999");
                printerStatus.put(1, "Serial Printer Not Found.");
                return printerStatus;
            }

            if (PRINTER_SERIAL_BAUDRATE <= 0){
                printerStatus.put(0, "998");
                printerStatus.put(1, "Serial Printer's BAUDRATE Can Not Be Zero.");
                return printerStatus;
            }

            mSerialPort = new SerialPort(new File(PRINTER_SERIAL_PATH), PRINTER_SERIAL_BAUDRATE, 0, true);
            if(mSerialPort.Serial_Port_Ready){
                mOutputStream_Serial = mSerialPort.getOutputStream();
                serialWrite(stringToPrint.getBytes("Cp1252"));
                printerStatus.put(0, "0");
                printerStatus.put(1, "Done");
            }else{
                printerStatus.put(0, mSerialPort.ERROR_CODE);
                printerStatus.put(1, mSerialPort.ERROR_MESSAGE);
            }
        }catch(Exception ex) {
            printerStatus.put(0, "99999");
            String errorMessage = ex.getMessage();
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = "Failed to connect to serial[" + PRINTER_SERIAL_PATH + "] on baudrate[" + PRINTER_SERIAL_BAUDRATE +"]";
            }
            printerStatus.put(1, errorMessage);
        }finally {
            if (mOutputStream_Serial != null) {
                try {
                    mOutputStream_Serial.close();
                    mOutputStream_Serial = null;
                } catch (Throwable ex) {
                    ex.fillInStackTrace();
                }
            }

            if (mSerialPort != null){
                if (mSerialPort.Serial_Port_Ready) {
                    try {
                        mSerialPort.close();
                        mSerialPort = null;
                    }catch (Throwable ex){
                        ex.fillInStackTrace();
                    }
                }
            }
        }

        return printerStatus;
    }

    /**
     * Opens the port once, writes each job's body in list order, then closes the port. An empty
     * list still opens and closes the port and reports "0".
     */
    public SparseArray<String> printSerial(List<MyPrintJob> printJobList){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            if (PRINTER_SERIAL_PATH.isEmpty()){
                printerStatus.put(0, "999");
                printerStatus.put(1, "Serial Printer Not Found.");
                return printerStatus;
            }

            if (PRINTER_SERIAL_BAUDRATE <= 0){
                printerStatus.put(0, "998");
                printerStatus.put(1, "Serial Printer's BAUDRATE Can Not Be Zero.");
                return printerStatus;
            }

            mSerialPort = new SerialPort(new File(PRINTER_SERIAL_PATH), PRINTER_SERIAL_BAUDRATE, 0, true);
            if(mSerialPort.Serial_Port_Ready){
                mOutputStream_Serial = mSerialPort.getOutputStream();
                for (MyPrintJob job : printJobList) {
                    Log.w("MY-PRINTER", "Printing: " + job.JOB_ID);
                    serialWrite(job.PRINT_BODY.getBytes("Cp1252"));
                }
                printerStatus.put(0, "0");
                printerStatus.put(1, "Done");
            }else{
                printerStatus.put(0, mSerialPort.ERROR_CODE);
                printerStatus.put(1, mSerialPort.ERROR_MESSAGE);
            }
        }catch(Throwable ex) {
            printerStatus.put(0, "99999");
            String errorMessage = ex.getMessage();
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = "Failed to connect to serial[" + PRINTER_SERIAL_PATH + "] on baudrate[" + PRINTER_SERIAL_BAUDRATE +"]";
            }
            printerStatus.put(1, errorMessage);
        }finally {
            if (mOutputStream_Serial != null) {
                try {
                    mOutputStream_Serial.close();
                    mOutputStream_Serial = null;
                } catch (Throwable ex) {
                    ex.fillInStackTrace();
                }
            }

            if (mSerialPort != null){
                if (mSerialPort.Serial_Port_Ready) {
                    try {
                        mSerialPort.close();
                        mSerialPort = null;
                    }catch (Throwable ex){
                        ex.fillInStackTrace();
                    }
                }
            }
        }

        return printerStatus;
    }

    /**
     * Sends a drawer-open command wrapped in resets to the configured serial printer, opening and
     * closing the port around it. Status codes match the other serial methods.
     */
    public SparseArray<String> openSerialCashBox() {
        SparseArray<String> sparseStack = new SparseArray<>();
        try {
            try {
                if ((PRINTER_SERIAL_PATH.isEmpty()) || (PRINTER_SERIAL_BAUDRATE == -1))
                    throw new InvalidParameterException();

                /* Connect to serial port */
                this.mSerialPort = new SerialPort(new File(PRINTER_SERIAL_PATH), PRINTER_SERIAL_BAUDRATE, 0, true);

                if (this.mSerialPort.Serial_Port_Ready) {
                    this.mOutputStream_Serial = this.mSerialPort.getOutputStream();

                    // Encoded with the platform default charset, not the Cp1252 used by the other
                    // serial writes.
                    serialWrite(
                            (PrinterCommands.RESET() + PrinterCommands.OPEN_CASHDRAWER() +
                                    PrinterCommands.RESET() + PrinterCommands.RESET()).getBytes()
                    );

                    sparseStack.put(0, "0");
                    sparseStack.put(1, "Done");
                } else {
                    sparseStack.put(0, this.mSerialPort.ERROR_CODE);
                    sparseStack.put(1, this.mSerialPort.ERROR_MESSAGE);
                }
            } catch (Throwable e0) {
                sparseStack.put(0, "99999");
                String msgString = e0.getMessage();
                if ((msgString == null) || (msgString.isEmpty())) {
                    msgString = "Failed to connect to serial[" + PRINTER_SERIAL_PATH + "] " +
                            "on baudrate[" + PRINTER_SERIAL_BAUDRATE + "]";
                }
                sparseStack.put(1, msgString);
            }
        } finally {
            /* Clear */
            if (this.mOutputStream_Serial != null) {
                try {
                    this.mOutputStream_Serial.close();
                    this.mOutputStream_Serial = null;
                } catch (Throwable ignored) {
                    ignored.fillInStackTrace();
                }
            }
            if ((this.mSerialPort != null) && (this.mSerialPort.Serial_Port_Ready)) {
                try {
                    this.mSerialPort.close();
                    this.mSerialPort = null;
                } catch (Throwable ignored) {
                    ignored.fillInStackTrace();
                }
            }
            /* /Clear */
        }

        return sparseStack;
    }

    /**
     * Builds a slip header. The left title is printed large and centred. An optional right title
     * is centred in bold and padded to the line width. A full-width separator follows, then the
     * logo when setting 956 is Y and a logo is given. NORMAL_TEXT leaves out every formatting code
     * and the logo. Any exception returns what was built so far.
     */
    public static StringBuilder MySlipTitle(
            boolean NORMAL_TEXT, String left_side_title, String right_side_title, Bitmap logo
    ) {
        StringBuilder strPrinter = new StringBuilder();

        try {
            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            int MAX_CHAR_SIZE_IN_ROW = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            if (MAX_CHAR_SIZE_IN_ROW <= 0) MAX_CHAR_SIZE_IN_ROW = 32;
            String CODEPAGE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);

            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_SIZE_BIG));
            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_CENTER)); // |-----|CENTER|-----|
            strPrinter.append(left_side_title).append("\n");
            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_LEFT)); // |LEFT|-----------------|
            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
            if (!right_side_title.isEmpty()) {
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_CENTER)); // |-----|CENTER|-----|
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.boldOn()));
                // Padded by Utils.FullSizeString_CENTER to the full line width, 32 columns unless
                // the setting says otherwise.
                strPrinter.append(Utils.FullSizeString_CENTER(right_side_title, " ", MAX_CHAR_SIZE_IN_ROW)).append("\n");
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.boldOff()));
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_LEFT)); // |LEFT|-----------------|
            }

            // Separator made of MAX_CHAR_SIZE_IN_ROW copies of the configured character.
            strPrinter.append(Utils.CharReplicate(LINE_SEPARATOR, MAX_CHAR_SIZE_IN_ROW)).append("\n");

            if (!NORMAL_TEXT) {
                strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
                if ((Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) && (logo != null)) {
                    strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.bitmapToBytes(logo, false))).append("\n");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

    /**
     * Builds the company block. It has an "Address :" line made of the name and the non-empty
     * address lines, then phone, fax and email, then the registration and VAT numbers only when
     * setting 943 is Y, and a separator. A null company gives an empty result. A null field throws
     * and the text built so far is returned.
     */
    public static StringBuilder MyCompanyInfo(
            boolean NORMAL_TEXT, SysCompany SYSTEM_COMPANY
    ) {
        StringBuilder strPrinter = new StringBuilder();
        try {
            String COMPANY_INFO; /* Stores information of address */

            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            boolean NEW_LINE_ON_NEXT_REPEAT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 961).equalsIgnoreCase("Y"); // Use commas instead of lines
            int MAX_CHAR_SIZE_IN_ROW = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            if (MAX_CHAR_SIZE_IN_ROW <= 0) MAX_CHAR_SIZE_IN_ROW = 32;

            if (SYSTEM_COMPANY != null) {
                /* company info 1 -- center text */
                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(1));

                // Parts are joined with ", " or with new lines, as setting 961 chooses. No joiner
                // is placed before the first non-empty part. Name "Shop" and address line "Main
                // Rd" give "Shop, Main Rd" in comma mode.
                COMPANY_INFO = "";

                if (!SYSTEM_COMPANY.CONAME.trim().isEmpty()) {
                    COMPANY_INFO += SYSTEM_COMPANY.CONAME;
                }

                if (!SYSTEM_COMPANY.COBUSADDRESS1.trim().isEmpty()) {
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS1.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS1.trim();
                    }
                }
                if (!SYSTEM_COMPANY.COBUSADDRESS2.trim().isEmpty()) {
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS2.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS2.trim();
                    }
                }
                if (!SYSTEM_COMPANY.COBUSADDRESS3.trim().isEmpty()) {
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS3.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS3.trim();
                    }
                }
                if (!SYSTEM_COMPANY.COBUSADDRESS4.trim().isEmpty()) {
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS4.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS4.trim();
                    }
                }
                if (!COMPANY_INFO.trim().isEmpty()) {
                    strPrinter.append("Address : ").append(COMPANY_INFO.trim()).append("\n");
                }
                if (!SYSTEM_COMPANY.COPHONE.trim().isEmpty()) {
                    strPrinter.append("Phone : ").append(SYSTEM_COMPANY.COPHONE.trim()).append("\n");
                }
                if (!SYSTEM_COMPANY.COFAX.trim().isEmpty()) {
                    strPrinter.append("Fax : ").append(SYSTEM_COMPANY.COFAX.trim()).append("\n");
                }
                if (!SYSTEM_COMPANY.COEMAIL.trim().isEmpty()) {
                    strPrinter.append("Email : ").append(SYSTEM_COMPANY.COEMAIL.trim()).append("\n");
                }
                // Registration and VAT lines are shown only when this setting is Y, and each only
                // when it is non-empty.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                    if (!SYSTEM_COMPANY.COREGNO.trim().isEmpty()) {
                        strPrinter.append("Reg No : ").append(SYSTEM_COMPANY.COREGNO.trim()).append("\n");
                    }
                    if (!SYSTEM_COMPANY.COVATNO.trim().isEmpty()) {
                        strPrinter.append("VAT No : ").append(SYSTEM_COMPANY.COVATNO.trim()).append("\n");
                    }
                }

                strPrinter.append(Utils.CharReplicate(LINE_SEPARATOR, MAX_CHAR_SIZE_IN_ROW)).append("\n");

                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(0));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

    /**
     * Builds the branch block like MyCompanyInfo, but each line is passed through
     * Utils.FullSizeString_END at the line width, and address parts wrap. When the pending text
     * plus the next part is longer than the width, the pending text is printed as its own line
     * first. The separator is added even when the branch is null.
     */
    public static StringBuilder MyBranchInfo(
            boolean NORMAL_TEXT, SysBranch SELECTED_BRANCH
    ) {
        StringBuilder strPrinter = new StringBuilder();
        try {
            String COMPANY_INFO; /* Stores information of address */

            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            int MAX_CHAR_SIZE_IN_ROW = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            if (MAX_CHAR_SIZE_IN_ROW <= 0) MAX_CHAR_SIZE_IN_ROW = 32;
            boolean NEW_LINE_ON_NEXT_REPEAT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 961).equalsIgnoreCase("Y"); // Use commas instead of lines

            if (SELECTED_BRANCH != null) {
                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(1));

                /* company info 1 -- center text */
                COMPANY_INFO = "";

                if (!SELECTED_BRANCH.BRName.trim().isEmpty()) {
                    COMPANY_INFO += SELECTED_BRANCH.BRName;
                }

                if (!SELECTED_BRANCH.BRBusAddress1.trim().isEmpty()) {
                    // The wrap check uses the untrimmed address length. With width 32, pending
                    // "Corner Shop" (11 characters) and a 28-character address total 39, so
                    // "Corner Shop" prints on its own line and the address starts new pending
                    // text.
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress1.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress1.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress1.trim();
                    }
                }
                if (!SELECTED_BRANCH.BRBusAddress2.trim().isEmpty()) {
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress2.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress2.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress2.trim();
                    }
                }
                if (!SELECTED_BRANCH.BRBusAddress3.trim().isEmpty()) {
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress3.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress3.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress3.trim();
                    }
                }
                if (!SELECTED_BRANCH.BRBusAddress4.trim().isEmpty()) {
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress4.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }

                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress4.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress4.trim();
                    }
                }
                // Prints whatever text is still pending after the last address part.
                if (!COMPANY_INFO.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)).append("\n");
                }
                if (!SELECTED_BRANCH.BRTel.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(
                            "Phone : " + SELECTED_BRANCH.BRTel.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                    )).append("\n");
                }
                if (!SELECTED_BRANCH.BRFax.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(
                            "Fax : " + SELECTED_BRANCH.BRFax.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                    )).append("\n");
                }
                if (!SELECTED_BRANCH.BREmail.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(
                            "Email : " + SELECTED_BRANCH.BREmail.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                    )).append("\n");
                }
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                    if (!SELECTED_BRANCH.BRRegNo.trim().isEmpty()) {
                        strPrinter.append(Utils.FullSizeString_END(
                                "Reg No : " + SELECTED_BRANCH.BRRegNo.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                        )).append("\n");
                    }
                    if (!SELECTED_BRANCH.BRVATNo.trim().isEmpty()) {
                        strPrinter.append(Utils.FullSizeString_END(
                                "VAT No : " + SELECTED_BRANCH.BRVATNo.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                        )).append("\n");
                    }
                }
                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(0));
            }
            strPrinter.append(Utils.CharReplicate(LINE_SEPARATOR, MAX_CHAR_SIZE_IN_ROW)).append("\n");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

    /**
     * Builds a standalone QR slip: a reset, the title, an optional branch block, an optional
     * description, the centred QR code, the print time and user, line feeds and an optional cut.
     * An empty data string gives an empty builder.
     */
    public static StringBuilder QR_CODE_Slip(
            Bitmap logo, SysBranch branchInfo,
            String data, String title, String description
    ) {
        StringBuilder strPrinter = new StringBuilder();

        try {
            // Line feeds before the cut come from setting 308, defaulting to 5 when it is zero or
            // less.
            int LINE_FEED = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
            if (LINE_FEED <= 0) LINE_FEED = 5;

            String CODEPAGE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);

            boolean CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");

            // Read from the settings on each call, because this static method cannot see the
            // instance flags.
            boolean NORMAL_TEXT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

            if ((!data.isEmpty())) {
                strPrinter.append(PrinterCommands.RESET());

                /* Append title */
                strPrinter.append(MySlipTitle(NORMAL_TEXT, title, "", logo));

                /* Append branch info */
                if (branchInfo != null) {
                    strPrinter.append(MyBranchInfo(NORMAL_TEXT, branchInfo));
                }

                strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.nextLine(1)));

                if (!description.isEmpty()) {
                    strPrinter.append(description).append("\n");
                }

                strPrinter.append(PrinterCommands.V_ALIGN(1));
                strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.nextLine(1)));

                /* QR Code image */
                strPrinter.append(Utils.ByteString(
                        CODEPAGE, PrinterCommands.getPrintQRCode(data, 16, 0)
                ));

                strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.nextLine(1)));
                strPrinter.append(PrinterCommands.V_ALIGN(0));

                strPrinter.append("PRINT TIME: ").
                        append(GENESIS.DTO.format(new Date())).
                        append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");

                strPrinter.append(Utils.CharReplicate("\n", LINE_FEED));

                if (CUT_SLIP) strPrinter.append(PrinterCommands.CUT_PAPER());
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

    //======================================================================

    public StringBuilder MyTillReport ( final hubDB db ,
                                        final Bitmap logo_BMP ,
                                        final POSTillMaster tmas ,
                                        final SysBranch br ,
                                        final List<POSPayout> tpouts ,
                                        final List<POSTillPickup> tpics ,
                                        final double cashback )
    {
        // Builds the till cash-up report, and writes some derived totals back into tmas: the
        // non-cash counts, PAYOUTS and PICKUPS. It sums the pickups per tender from the database
        // and computes the expected, counted and variance figures. It then prints the header, the
        // totals, an Expected / Counts(Pick) / Variance table per tender, the expense and pickup
        // details, and the over or short status. Any exception returns the text built so far.
        StringBuilder pstring = new StringBuilder();

        // Trailing line feeds come from setting 308; 5 is used when it is zero or less.
        int pr_linefeeds = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308)) ;

        try {
            if (pr_linefeeds <= 0) pr_linefeeds = 5 ;

            // declare variables
            double differ = 0.0 ;
            double td_expected = 0.0 ;
            double td_counted = 0.0 ;
            double pc_Tr = 0.0 ;
            double pc_Cd = 0.0 ;
            double pc_Wa = 0.0 ;
            double pc_T1 = 0.0 ;
            double pc_T2 = 0.0 ;
            double pc_T3 = 0.0 ;
            double pc_T4 = 0.0 ;
            double pc_Ch = 0.0 ;
            double pc_Vo = 0.0 ;
            double pc_Ca = 0.0 ;
            // pickup totals per tender type
            double td_Tr = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TRANSFERS") ;
            double td_Cd = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"CREDITCARDS") ;
            double td_Wa = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"WALLETS") ;
            double td_T1 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT1") ;
            double td_T2 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT2") ;
            double td_T3 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT3") ;
            double td_T4 = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"TENDERAMOUNT4") ;
            double td_Ch = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"CHEQUES") ;
            double td_Vo = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"VOUCHERS") ;
            double td_Ca = db.Sum_POSTillPickup(tmas.CO,tmas.Branch,tmas.TILLNO,tmas.CASHUPNO,"CASH") ;
            double star_differ = 0.0 ;
            // Column width of the three-column table, a third of the line rounded down: 32 gives
            // 10, and 48 gives 16.
            int twid = (int) (SLIP_LINE_CHAR_TOTALS / 3.0) ;
            String over_short_status = "" ;

            // totals ( for counts )
            tmas.TRANSFERSCOUNT = tmas.TRANSFERS ;
            tmas.CREDITCARDSCOUNT = tmas.CREDITCARDS ;
            tmas.WalletsCount = tmas.Wallets ;
            tmas.TENDER1COUNT = tmas.TENDERAMOUNT1 ;
            tmas.TENDER2COUNT = tmas.TENDERAMOUNT2 ;
            tmas.TENDER3COUNT = tmas.TENDERAMOUNT3 ;
            tmas.TENDER4COUNT = tmas.TENDERAMOUNT4 ;
            tmas.CHEQUESCOUNT = tmas.CHEQUES ;

            // for expenses
            tmas.PAYOUTS = 0.0 ;
            // PAYOUTS is rebuilt from the given list, replacing any stored value. An empty list
            // makes it 0.
            for ( POSPayout tpayout : tpouts ) {
                tmas.PAYOUTS += tpayout.AMOUNT ;
            }

            // for pickups
            tmas.PICKUPS = 0.0 ;
            // Each pickup adds tender amounts 1-4 plus cash, wallets, vouchers, cards and cheques.
            // A pickup of cash 300 and cards 50 plus another of cash 100 give PICKUPS 450.
            for (POSTillPickup tpickup : tpics) {
                double lamt = tpickup.TENDERAMOUNT1 + tpickup.TENDERAMOUNT2 + tpickup.TENDERAMOUNT3 + tpickup.TENDERAMOUNT4
                        + (tpickup.CASH + tpickup.Wallets + tpickup.VOUCHERS + tpickup.CREDITCARDS + tpickup.CHEQUES) ;
                tmas.PICKUPS += lamt ;
            }

            // calcs : begin
            double total_roundings = tmas.ROUNDINGUP + tmas.ROUNDINGDOWN ;

            // get new system current variables
            td_expected = Utils.FixNegZERO(tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS + tmas.CHEQUES + tmas.CREDITCARDS + tmas.Wallets + tmas.VOUCHERS + tmas.TENDERAMOUNT1 + tmas.TENDERAMOUNT2 + tmas.TENDERAMOUNT3 + tmas.TENDERAMOUNT4) ; // Cash sales + floats - payouts + other tenders
            // Because the non-cash counts equal their sales, this total differs from td_expected
            // only through cash, floats, payouts and vouchers.
            td_counted = Utils.FixNegZERO(tmas.CASHCOUNT + tmas.CHEQUESCOUNT + tmas.CREDITCARDSCOUNT + tmas.WalletsCount + tmas.VOUCHERSCOUNT + tmas.TENDER1COUNT + tmas.TENDER2COUNT + tmas.TENDER3COUNT + tmas.TENDER4COUNT) ; // all tender counts
            differ = Utils.FixNegZERO(tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS - (tmas.CASHCOUNT + tmas.PICKUPS + tmas.CLOSEFLOAT)) ;
            // Cash difference: closing float + cash counted + roundings + cashback - (cash sales +
            // opening float - payouts). For example, 500 + 1200 + 0.5 + 0 - (1500 + 500 - 300) =
            // 0.5.
            double dif1 = tmas.CLOSEFLOAT + tmas.CASHCOUNT + total_roundings + cashback - (tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS) ;
            differ = Utils.FixNegZERO(dif1) ;

            // Count minus sales per tender. With the counts set to the amounts above, each
            // subtraction is zero except for vouchers.
            pc_Tr = Utils.FixNegZERO(tmas.TRANSFERSCOUNT - tmas.TRANSFERS) ;
            pc_Cd = Utils.FixNegZERO(tmas.CREDITCARDSCOUNT - tmas.CREDITCARDS) ;
            pc_Wa = Utils.FixNegZERO(tmas.WalletsCount - tmas.Wallets) ;
            pc_T1 = Utils.FixNegZERO(tmas.TENDER1COUNT - tmas.TENDERAMOUNT1) ;
            pc_T2 = Utils.FixNegZERO(tmas.TENDER2COUNT - tmas.TENDERAMOUNT2) ;
            pc_T3 = Utils.FixNegZERO(tmas.TENDER3COUNT - tmas.TENDERAMOUNT3) ;
            pc_T4 = Utils.FixNegZERO(tmas.TENDER4COUNT - tmas.TENDERAMOUNT4) ;
            pc_Vo = Utils.FixNegZERO(tmas.VOUCHERSCOUNT - tmas.VOUCHERS) ;
            pc_Ch = Utils.FixNegZERO(tmas.CHEQUESCOUNT - tmas.CHEQUES) ;

            // total card variances
            pc_Ca = Utils.FixNegZERO(pc_Cd + pc_Tr + pc_Wa) ;

            star_differ = Utils.FixNegZERO(tmas.OPENFLOAT + td_expected - cashback - tmas.CLOSEFLOAT) ;

            // overall balance, rounded to cents
            double status_differ = Utils.FixNegZERO(Utils.sg_RoundTo(td_counted + tmas.CLOSEFLOAT - (td_expected - (tmas.PICKUPS + cashback)), 2)) ;

            // get differ status
            if (status_differ == 0.00)
                over_short_status = "BALANCES" ;
            else if (status_differ > 0.00)
                over_short_status = "OVER By " + Utils.format2Decimal(status_differ) ;
            else if (status_differ < 0.00) {
                // The sign is dropped so the shortfall prints as a positive amount after "SHORT
                // By".
                status_differ = status_differ * (-1.0) ;
                over_short_status = "SHORT By " + Utils.format2Decimal(status_differ) ;
            } else {
                over_short_status = "SHORT" ;
            }

            // start printing
            if (1 == 1)  {
                String header_title_name = "TILL CASH-UP REPORT" ;
                String h_doc_ref = "" ;
                pstring.append(PrinterCommands.RESET());
                // An empty right title leaves the header without its bold second line. The logo
                // prints only under MySlipTitle's own setting check.
                pstring.append(MySlipTitle(PRINTER_PLAIN_PRINT, header_title_name, h_doc_ref, logo_BMP));
                pstring.append(MyBranchInfo(PRINTER_PLAIN_PRINT, br));
                // print more info
                if (! tmas.TILLNO.isEmpty()) {
                    pstring.append("Till : ");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(tmas.TILLNO);
                    pstring.append("/");
                    pstring.append(tmas.NAME);
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    pstring.append("\n");
                }
                if (tmas.CASHUPNO > 0) {
                    pstring.append("Cash up No. : ");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(tmas.CASHUPNO);
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    pstring.append("\n");
                }
                if (! tmas.DATEOPEN.isEmpty()) {
                    pstring.append("Open Time : ");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(tmas.DATEOPEN);
                    pstring.append(" ");
                    pstring.append(tmas.TIMEOPEN);
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    pstring.append("\n");
                }
                if (! tmas.DATECLOSE.isEmpty()) {
                    pstring.append("Close Time : ");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(tmas.DATECLOSE);
                    pstring.append(" ");
                    pstring.append(tmas.TIMECLOSE);
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    pstring.append("\n");
                }
                // print last blank line
                pstring.append("\n");
                // print line
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(1));
                pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(0));
                // print totals
                pstring.append("Opening float          : ");
                // Each amount is formatted to two decimals and fitted by Utils.FullSizeString to
                // 12 characters after a fixed-width label, so the figures line up in one column.
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.OPENFLOAT), " ",  12)) ;
                pstring.append("\n");
                pstring.append("CASH SALES/RETURNS     : ");
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.CASH), " ",  12)) ;
                pstring.append("\n");
                pstring.append("CARD SALES/RETURNS     : ");
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.CREDITCARDS), " ",  12)) ;
                pstring.append("\n");
                pstring.append("VOUCHER SALES/RETURNS  : ");
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.VOUCHERS), " ",  12)) ;
                pstring.append("\n");
                pstring.append("OTHER SALES/RETURNS    : ");
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.TENDERAMOUNT1 + tmas.TENDERAMOUNT2 + tmas.TENDERAMOUNT3 + tmas.TENDERAMOUNT4), " ",  12)) ;
                pstring.append("\n");
                pstring.append("ROUNDING DOWN          : ");
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.ROUNDINGDOWN), " ",  12)) ;
                pstring.append("\n");
                pstring.append("ROUNDING UP            : ");
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.ROUNDINGUP), " ",  12)) ;
                pstring.append("\n");
                pstring.append("CASH COUNT             : ");
                // Counts carry "+" and the deductions below carry "-" in front of the amount,
                // showing how each enters the balance.
                pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.CASHCOUNT), " ",  12)) ;
                pstring.append("\n");
                pstring.append("CARD COUNT             : ");
                pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.CREDITCARDSCOUNT), " ",  12)) ;
                pstring.append("\n");
                pstring.append("VOUCHER COUNT          : ");
                pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.VOUCHERSCOUNT), " ",  12)) ;
                pstring.append("\n");
                pstring.append("OTHER COUNT            : ");
                pstring.append(Utils.FullSizeString("+" + Utils.format2Decimal(tmas.TENDER1COUNT + tmas.TENDER2COUNT + tmas.TENDER3COUNT + tmas.TENDER4COUNT), " ",  12)) ;
                pstring.append("\n");
                pstring.append("PAYOUTS                : ");
                pstring.append(Utils.FullSizeString("-" + Utils.format2Decimal(tmas.PAYOUTS), " ",  12)) ;
                pstring.append("\n");
                pstring.append("PICKUPS                : ");
                pstring.append(Utils.FullSizeString("-" + Utils.format2Decimal(tmas.PICKUPS), " ",  12)) ;
                pstring.append("\n");
                pstring.append("CASHBACK               : ");
                pstring.append(Utils.FullSizeString("-" + Utils.format2Decimal(cashback), " ",  12)) ;
                pstring.append("\n");
                pstring.append("Closing float          : ");
                pstring.append(Utils.FullSizeString(Utils.format2Decimal(tmas.CLOSEFLOAT), " ",  12)) ;
                // Display balance signature line
                pstring.append("\n");
                pstring.append("\n");
                pstring.append("                        ");
                pstring.append(Utils.CharReplicate("_", 12));
                pstring.append("\n");
                // print line
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(1));
                pstring.append(Utils.CharReplicate("-", SLIP_LINE_CHAR_TOTALS));
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(0));

                // set bold
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                // add another header line
                pstring.append(Utils.FullSizeString_END("Expected", " ", twid));
                pstring.append(Utils.FullSizeString_END("Counts(Pick)", " ", twid));
                pstring.append(Utils.FullSizeString_END("Variance", " ", twid));
                pstring.append("\n");
                // unset bold
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));

                // Cash balances
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                pstring.append("CASH :-");
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                // Expected
                pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CASH + tmas.OPENFLOAT - tmas.PAYOUTS), " ", twid));
                // Counts
                pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CASHCOUNT + tmas.CLOSEFLOAT + cashback) + "(" + Utils.format2Decimal(td_Ca) + ")", " ", twid));
                // Variance
                pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(differ + td_Ca - total_roundings), " ", twid));
                pstring.append("\n");

                // Each non-cash tender row appears only when its sales are positive. Its variance
                // is count minus sales plus that tender's pickups; for example, cards sold 800
                // with 300 picked up show a variance of 300.
                if (tmas.CREDITCARDS > 0) {
                    // Credit cards balances
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append("CREDIT CARDS :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CREDITCARDS), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CREDITCARDSCOUNT) + "(" + Utils.format2Decimal(td_Cd) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Cd + td_Cd), " ", twid));
                    pstring.append("\n");
                }
                if (tmas.CHEQUES > 0) {
                    // Cheques balances
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append("CHEQUES :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CHEQUES), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.CHEQUESCOUNT) + "(" + Utils.format2Decimal(td_Ch) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Ch + td_Ch), " ", twid));
                    pstring.append("\n");
                }
                if (tmas.VOUCHERS > 0) {
                    // Vouchers balances
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append("VOUCHERS :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.VOUCHERS), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.VOUCHERSCOUNT) + "(" + Utils.format2Decimal(td_Vo) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Vo + td_Vo), " ", twid));
                    pstring.append("\n");
                }
                if (tmas.Wallets > 0) {
                    // Wallets balances
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append("WALLETS :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.Wallets), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.WalletsCount) + "(" + Utils.format2Decimal(td_Wa) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Wa + td_Wa), " ", twid));
                    pstring.append("\n");
                }
                if (tmas.TRANSFERS > 0) {
                    // Transfers balances
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append("TRANSFERS :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TRANSFERS), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TRANSFERSCOUNT) + "(" + Utils.format2Decimal(td_Tr) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_Tr + td_Tr), " ", twid));
                    pstring.append("\n");
                }
                // Tenders 1 to 4 take their names from the SysTender whose code is in branch
                // parameters 10 to 13. With no such record, the fixed fallback label is printed.
                if (tmas.TENDERAMOUNT1 > 0) {
                    // Tender 1 balances
                    SysTender systen1 = db.getSysTender(
                            tmas.CO,
                            Utils.Number_Map_String(GENESIS.BR_Param,10)
                    ) ;
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(systen1 != null ? systen1.TENDERDESC.toUpperCase() : "TENDER #1 :-") ;
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT1), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER1COUNT) + "(" + Utils.format2Decimal(td_T1) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T1 + td_T1), " ", twid));
                    pstring.append("\n");
                }
                if (tmas.TENDERAMOUNT2 > 0) {
                    // Tender 2 balances
                    SysTender systen2 = db.getSysTender(
                            tmas.CO,
                            Utils.Number_Map_String(GENESIS.BR_Param,11)
                    ) ;
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(systen2 != null ? systen2.TENDERDESC.toUpperCase() : "TENDER #2 :-") ;
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT2), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER2COUNT) + "(" + Utils.format2Decimal(td_T2) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T2 + td_T2), " ", twid));
                    pstring.append("\n");
                }
                if (tmas.TENDERAMOUNT3 > 0) {
                    // Tender 3 balances
                    SysTender systen3 = db.getSysTender(
                            tmas.CO,
                            Utils.Number_Map_String(GENESIS.BR_Param,12)
                    );
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(systen3 != null ? systen3.TENDERDESC.toUpperCase() : "TENDER #3 :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT3), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER3COUNT) + "(" + Utils.format2Decimal(td_T3) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T3 + td_T3), " ", twid));
                    pstring.append("\n");
                }
                if (tmas.TENDERAMOUNT4 > 0) {
                    // Tender 4 balances
                    SysTender systen4 = db.getSysTender(
                            tmas.CO,
                            Utils.Number_Map_String(GENESIS.BR_Param,13)
                    );
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append(systen4 != null ? systen4.TENDERDESC.toUpperCase() : "TENDER #4 :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    // Expected
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDERAMOUNT4), " ", twid));
                    // Counts
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(tmas.TENDER4COUNT) + "(" + Utils.format2Decimal(td_T4) + ")", " ", twid));
                    // Variance
                    pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(pc_T4 + td_T4), " ", twid));
                    pstring.append("\n");
                }
                // print line
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(1));
                pstring.append(Utils.CharReplicate("_", SLIP_LINE_CHAR_TOTALS));
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT) {
                    pstring.append(PrinterCommands.V_ALIGN(0));
                    pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                }
                // print grand totals
                pstring.append("TOTAL");
                // TOTAL row: Expected is td_expected. Counts adds close float and cashback, with
                // total pickups in brackets. The variance is td_counted + close float + cashback -
                // td_expected + pickups. Example: 3000 + 500 + 0 - 3600 + 200 = 100.
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                // print the totals
                // Expected
                pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(td_expected), " ", twid));
                // Counts
                pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(td_counted + tmas.CLOSEFLOAT + cashback) + "(" + Utils.format2Decimal(tmas.PICKUPS) + ")", " ", twid));

                // Variance
                pstring.append(Utils.FullSizeString_END(Utils.format2Decimal(td_counted + tmas.CLOSEFLOAT + cashback - td_expected + tmas.PICKUPS), " ", twid));
                pstring.append("\n");

                // print line
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(1));
                pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(0));

                // print expenses if any
                if (! tpouts.isEmpty()) {
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append("EXPENSE DETAILS :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    String t1 = "";
                    String t2 = "";
                    for (POSPayout tpayout : tpouts) {
                        t1 = tpayout.DETAILS ;
                        t2 = "[" + tpayout.PAYOUTCODE ;
                        // The reference is added after a slash only when present, as in "[P1/INV9]
                        // Fuel".
                        if (! tpayout.REFERENCE.isEmpty())
                            t2 = t2 + "/" + tpayout.REFERENCE ;
                        t2 = t2 + "] " + t1 ;
                        t1 = Utils.format2Decimal(tpayout.AMOUNT) ;
                        if ((t2.length() + t1.length()) <= SLIP_LINE_CHAR_TOTALS){
                            int coldwid = 29 ;
                            if ((t2.length() <= coldwid) && ((t1.length() + coldwid) <= SLIP_LINE_CHAR_TOTALS)) {
                                // full size description on the left, amount on the right
                                pstring.append(Utils.FullSizeString_END(t2," ",coldwid));
                                pstring.append(Utils.FullSizeString(t1, " ", 16));
                                pstring.append("\n");
                            } else {
                                // print descr and amount on separate lines
                                // description
                                pstring.append(t2);
                                pstring.append("\n");
                                // amount
                                if (! PRINTER_PLAIN_PRINT)
                                    pstring.append(PrinterCommands.V_ALIGN(2));
                                pstring.append(t1);
                                pstring.append("\n");
                            }
                        } else {
                            // descr + spaces + value
                            pstring.append(t2);
                            pstring.append("\n");
                            // print amount on new line
                            if (! PRINTER_PLAIN_PRINT)
                                pstring.append(PrinterCommands.V_ALIGN(2));
                            pstring.append(t1);
                            pstring.append("\n");
                        }
                        // A full row of asterisks separates one entry from the next.
                        if (! PRINTER_PLAIN_PRINT)
                            pstring.append(PrinterCommands.V_ALIGN(1));
                        pstring.append(Utils.CharReplicate("*", SLIP_LINE_CHAR_TOTALS));
                        pstring.append("\n");
                        if (! PRINTER_PLAIN_PRINT)
                            pstring.append(PrinterCommands.V_ALIGN(0));
                    }
                    // print line
                    pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
                    pstring.append("\n");
                }
                // print pickups if any
                if (! tpics.isEmpty()) {
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOn()));
                    pstring.append("PICKUP DETAILS :-");
                    pstring.append("\n");
                    if (! PRINTER_PLAIN_PRINT)
                        pstring.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.boldOff()));
                    String t1 = "";
                    String t2 = "";
                    for (POSTillPickup tpickup : tpics) {
                        // get description
                        t1 = tpickup.REF ;
                        t2 = tpickup.PICKUPDATE + " " + tpickup.PICKUPTIME ;
                        t2 = "[" + t2 ;
                        t2 = t2 + "] " + t1 ;
                        // get all payment types
                        t1 = "" ;
                        if (tpickup.CASH > 0)
                            t1 = t1 + " [CASH: " + Utils.format2Decimal(tpickup.CASH) + "]" ;
                        if (tpickup.CREDITCARDS > 0)
                            t1 = t1 + " [CARDS: " + Utils.format2Decimal(tpickup.CREDITCARDS) + "]" ;
                        if (tpickup.CHEQUES > 0)
                            t1 = t1 + " [CHEQUES: " + Utils.format2Decimal(tpickup.CHEQUES) + "]" ;
                        if (tpickup.VOUCHERS > 0)
                            t1 = t1 + " [VOUCHERS: " + Utils.format2Decimal(tpickup.VOUCHERS) + "]" ;
                        if (tpickup.Wallets > 0)
                            t1 = t1 + " [WALLETS: " + Utils.format2Decimal(tpickup.Wallets) + "]" ;
                        // add up tender
                        double lamt = 0.0 ;
                        // Tender amounts 1 to 4 are summed into one OTHER entry, shown only when
                        // the sum is positive.
                        lamt = tpickup.TENDERAMOUNT1 + tpickup.TENDERAMOUNT2 + tpickup.TENDERAMOUNT3 + tpickup.TENDERAMOUNT4 ;
                        if (lamt > 0)
                            t1 = t1 + "[OTHER: " + Utils.format2Decimal(lamt) + "]" ;

                        if ((t2.length() + t1.length()) <= SLIP_LINE_CHAR_TOTALS){
                            int coldwid = 29 ;
                            if ((t2.length() <= coldwid) && ((t1.length() + coldwid) <= SLIP_LINE_CHAR_TOTALS)) {
                                // full size description on the left, amount on the right
                                pstring.append(Utils.FullSizeString_END(t2," ",coldwid));
                                pstring.append(Utils.FullSizeString(t1, " ", 16));
                                pstring.append("\n");
                            } else {
                                // print descr and amount on separate lines
                                // description
                                pstring.append(t2);
                                pstring.append("\n");
                                // amount
                                if (! PRINTER_PLAIN_PRINT)
                                    pstring.append(PrinterCommands.V_ALIGN(2));
                                pstring.append(t1);
                                pstring.append("\n");
                            }
                        } else {
                            // descr + spaces + value
                            pstring.append(t2);
                            pstring.append("\n");
                            // print amount on new line
                            if (! PRINTER_PLAIN_PRINT)
                                pstring.append(PrinterCommands.V_ALIGN(2));
                            pstring.append(t1);
                            pstring.append("\n");
                        }
                        if (! PRINTER_PLAIN_PRINT)
                            pstring.append(PrinterCommands.V_ALIGN(1));
                        pstring.append(Utils.CharReplicate("*", SLIP_LINE_CHAR_TOTALS));
                        pstring.append("\n");
                        if (! PRINTER_PLAIN_PRINT)
                            pstring.append(PrinterCommands.V_ALIGN(0));
                    }
                    // print line
                    pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
                    pstring.append("\n");
                }

                // print last blank line
                pstring.append("\n");
                // print balance summary (Short/over/balanced)
                if (! PRINTER_PLAIN_PRINT) {
                    pstring.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG));
                    pstring.append(PrinterCommands.V_ALIGN(1));
                }
                pstring.append("Till ");
                pstring.append(over_short_status);
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT) {
                    pstring.append(PrinterCommands.V_ALIGN(0));
                    pstring.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
                }
                // print 1 blank lines
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(1));
                pstring.append(Utils.CharReplicate(SLIP_LINE_CHAR, SLIP_LINE_CHAR_TOTALS));
                pstring.append("\n");
                if (! PRINTER_PLAIN_PRINT) {
                    pstring.append(PrinterCommands.V_ALIGN(0));
                    pstring.append(PrinterCommands.V_ALIGN(1));
                }
                pstring.append("PRINT TIME: ") ;
                pstring.append(GENESIS.DTO.format(new Date())) ;
                pstring.append(" [") ;
                pstring.append(GENESIS.CURRENT_USERCODE) ;
                pstring.append("]\n") ;
                pstring.append("** END OF REPORT **");
                pstring.append("\n") ;
                if (! PRINTER_PLAIN_PRINT)
                    pstring.append(PrinterCommands.V_ALIGN(0));
                // print last blank lines
                pstring.append(Utils.CharReplicate("\n",pr_linefeeds));
                // print cutter
                if (PRINTER_CUT_PAPER) {
                    pstring.append(PrinterCommands.CUT_PAPER());
                }
            }
        }
        catch (Exception e) {e.fillInStackTrace() ;}
        return pstring ;
    }

    //Method for generating a till cash-up report
    public StringBuilder MyTillCheck(hubDB dba, Bitmap logoBitmap,
                                     POSTillMaster tillMaster, SysBranch sysBranch) {

        // Builds a short till status slip: header, branch block, till, cashier, cash-up number,
        // open and close times, today's date, the opening float with a line to sign, the till
        // state in large text, the unlock key as a barcode when set, and the print time. Any
        // exception returns the text built so far.
        final StringBuilder mybuf = new StringBuilder();

        // Trailing line feeds come from setting 308; 5 is used when it is zero or less.
        int NLines=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));

        try{
            if (NLines<=0) { NLines=5;}

            mybuf.append(PrinterCommands.RESET());

            //Add the receipt header
            mybuf.append(MySlipTitle(PRINTER_PLAIN_PRINT,"TILL CASH-UP"
                    , "",logoBitmap)); //Title

            // Branch info -----------------------------------------------------------
            mybuf.append(MyBranchInfo(PRINTER_PLAIN_PRINT,sysBranch));
            if (!tillMaster.TILLNO.isEmpty()) {
                mybuf.append("Till : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.TILLNO);
                mybuf.append("/");
                mybuf.append(tillMaster.NAME);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (!tillMaster.CASHIERID.isEmpty()) {
                mybuf.append("Cashier : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.CASHIERID);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (tillMaster.CASHUPNO>0) {
                mybuf.append("Cash up No. : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.CASHUPNO);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (!tillMaster.DATEOPEN.isEmpty()) {
                mybuf.append("Open Time : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.DATEOPEN);
                mybuf.append(" ");mybuf.append(tillMaster.TIMEOPEN);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            if (!tillMaster.DATECLOSE.isEmpty()) {
                mybuf.append("Close Time : ");
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
                }
                mybuf.append(tillMaster.DATECLOSE);
                mybuf.append(" ");mybuf.append(tillMaster.TIMECLOSE);
                if (!PRINTER_PLAIN_PRINT) {
                    mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
                }
                mybuf.append("\n");
            }
            mybuf.append("Today : ");
            if (!PRINTER_PLAIN_PRINT) {
                mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOn()));
            }
            mybuf.append(GENESIS.DTO.format(new Date()));
            if (!PRINTER_PLAIN_PRINT) {
                mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.boldOff()));
            }
            mybuf.append("\n");

            //-----------------------------------------------------------------------------
            //Draw Line
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(1));}
            mybuf.append(Utils.CharReplicate(SLIP_LINE_CHAR,SLIP_LINE_CHAR_TOTALS));
            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(0));}


            mybuf.append("Opening float  : "
                    + Utils.FullSizeString(Utils.format2Decimal(tillMaster.OPENFLOAT),
                    " ",12) );
            mybuf.append("\n");
            mybuf.append("\n");
            mybuf.append("                 "
                    + Utils.CharReplicate("_",12));
            mybuf.append("\n");
            //Draw Line
             if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(1));}
            mybuf.append(Utils.CharReplicate(SLIP_LINE_CHAR,SLIP_LINE_CHAR_TOTALS));
            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(0));}

            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){
                mybuf.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_BIG));
                mybuf.append(PrinterCommands.V_ALIGN(1));}
            // Maps the status letter to a phrase: C is closed, O is open and X is locked. Any
            // other value is printed in brackets. A null STATUS makes the switch throw, and the
            // catch returns the slip built so far.
            switch (tillMaster.STATUS) {
                case "C":
                    mybuf.append("TILL IS CLOSED");
                    mybuf.append("\n");
                    break;
                case "O":
                    mybuf.append("TILL IS OPEN");
                    mybuf.append("\n");
                    break;
                case "X":
                    mybuf.append("TILL IS LOCKED");
                    mybuf.append("\n");
                    break;
                default:
                    mybuf.append("TILL IS [");
                    mybuf.append(tillMaster.STATUS);
                    mybuf.append("]");
                    mybuf.append("\n");
                    break;
            }
            if (!PRINTER_PLAIN_PRINT){
                mybuf.append(PrinterCommands.V_ALIGN(0));
                mybuf.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_NORMAL));}
            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(1));}
            mybuf.append(Utils.CharReplicate(SLIP_LINE_CHAR,SLIP_LINE_CHAR_TOTALS));
            mybuf.append("\n");
            if (!PRINTER_PLAIN_PRINT){
                mybuf.append(PrinterCommands.V_ALIGN(0));
                mybuf.append(PrinterCommands.V_ALIGN(1));
            }
            mybuf.append("\n");

            //Add the barcode
            if (!tillMaster.UNLOCKKEY.isEmpty()) {
                // The barcode is added whenever UNLOCKKEY is non-empty, in plain print mode too.
                mybuf.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.getPrintBarCode(tillMaster.UNLOCKKEY,4,80,3,2)));
                mybuf.append("\n");
            }

            //Print date time
            mybuf.append("\n");
            mybuf.append("PRINT TIME: "+ GENESIS.DTO.format(new Date())+" [" + GENESIS.CURRENT_USERCODE +"]\n");
            mybuf.append("** END OF REPORT **");
            mybuf.append("\n");

            if (!PRINTER_PLAIN_PRINT){mybuf.append(PrinterCommands.V_ALIGN(0));}

            //Add paper expulsion feeds
            mybuf.append(Utils.CharReplicate("\n",NLines));
            //Cut Paper
            if (PRINTER_CUT_PAPER) { mybuf.append(PrinterCommands.CUT_PAPER());  }

        }catch (Exception ex) {
            ex.fillInStackTrace();
        }

        return mybuf;
    }

   //Method for generating a Till cash Pick-up report
    public StringBuilder PickUpSlip(hubDB dba, Bitmap logoBitmap, String REPRINT_FLAG,
           SysBranch sysBranch, POSTillMaster tillMaster, POSTillPickup tillPickup)
    {

        // Builds a pickup slip from settings read on each call. It holds the header, marked "
        // RE-PRINT" when REPRINT_FLAG is Y, an optional branch block, the pickup date, till,
        // cash-up number, cash office till, each positive tender, the pickup total, a signature
        // line and the print time. A null tillPickup gives an empty result.
        final StringBuilder mybuf = new StringBuilder();
        String atemp;
        int NLines=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
        if (NLines<=0) { NLines=5;}

        //Get printer character set
        String PrinterCharSet=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);

        //Get the print mode
        boolean myPrinterIsPlainPrint=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
        //Get the paper cut
        boolean myPrinterPaperCut=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");


        if (tillPickup!=null) {
            try {

                String PrintSingleLineCharacter=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
                // The separator defaults to "*" when unset, and the width to 32.
                if (PrintSingleLineCharacter.isEmpty()){PrintSingleLineCharacter="*";}
                int MaxCharacters=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
                if (MaxCharacters<=0) {MaxCharacters=32;}

                atemp="";
                if (REPRINT_FLAG.equalsIgnoreCase("Y") ) {
                    atemp=" RE-PRINT";
                }

                mybuf.append(PrinterCommands.RESET());
                //Add the receipt header
                mybuf.append(MySlipTitle(myPrinterIsPlainPrint,"*** TILL PICK-UP ***",atemp,logoBitmap)); //Title
                //-----------------------------------------------------------------------------
                if (sysBranch!=null) {
                    mybuf.append(MyBranchInfo(myPrinterIsPlainPrint,sysBranch));
                }

                //-----------------------------------------------------------------------------
                //Pickup Info
                if (! tillPickup.PICKUPDATE.isEmpty() ) {
                        mybuf.append("Date/Time  :");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(tillPickup.PICKUPDATE); mybuf.append(" ");mybuf.append(tillPickup.PICKUPTIME);
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                if (!tillPickup.TILLNO.isEmpty() ) {
                        mybuf.append("Till: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(tillPickup.TILLNO);mybuf.append("/");
                        mybuf.append(tillMaster != null ? tillMaster.NAME : "");
                         if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                     }

                    // Any non-zero cash-up number is printed, negatives included.
                    if (tillPickup.CASHUPNO!=0 ) {
                        mybuf.append("Cashup No.: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(tillPickup.CASHUPNO );
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                //Draw Line
                 if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                mybuf.append("\n");
                if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}

                    //CASH OFFICE NO.
                    mybuf.append("Cash Office Till: ");
                    if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                    mybuf.append(tillPickup.CASHOFFICETILL );
                    if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                    mybuf.append("\n");

                //Draw Line
                 if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                mybuf.append("\n");
                if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}
                    //Cash, split into notes and coins
                    if (tillPickup.CASH>0)  {
                        mybuf.append("Cash: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.CASH));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");

                        if (tillPickup.PickUpNotes>0)  {
                            mybuf.append("---NOTES: ");
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                            mybuf.append(Utils.format2Decimal(tillPickup.PickUpNotes));
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                            mybuf.append("\n");
                        }
                        if (tillPickup.PickUpCoins>0)  {
                            mybuf.append("---COINS: ");
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                            mybuf.append(Utils.format2Decimal(tillPickup.PickUpCoins));
                            if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                            mybuf.append("\n");
                        }
                    }
                    if (tillPickup.CHEQUES>0) {
                        mybuf.append("Cheques: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.CHEQUES ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.CREDITCARDS>0) {
                        mybuf.append("Credit Cards: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.CREDITCARDS ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.VOUCHERS>0) {
                        mybuf.append("Vouchers: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.VOUCHERS ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TRANSFERS>0) {
                        mybuf.append("Transfers: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TRANSFERS ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.Wallets>0) {
                        mybuf.append("Wallets: ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.Wallets ));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                    //Tender amounts if any
                    if (tillPickup.TENDERAMOUNT1>0.) {
                        // Tender names come from branch parameters 10 to 13, looked up for the
                        // till master's company. With no record, a numbered fallback label is
                        // used.
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,10));
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #1 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT1));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TENDERAMOUNT2>0.) {
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,11));
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #2 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT2));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TENDERAMOUNT3>0.) {
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,12));
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #3 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT3));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }
                    if (tillPickup.TENDERAMOUNT4>0.) {
                        SysTender mysTender=dba.getSysTender(tillMaster.CO,Utils.Number_Map_String(GENESIS.BR_Param,13));
                        mybuf.append(mysTender!=null ? mysTender.TENDERDESC : "Tender #4 :-");
                        mybuf.append(": ");
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn())); }
                        mybuf.append(Utils.format2Decimal(tillPickup.TENDERAMOUNT4));
                        if (!myPrinterIsPlainPrint) { mybuf.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff())); }
                        mybuf.append("\n");
                    }

                    //Draw Line
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                    mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                    mybuf.append("\n");
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}

                    //Print total
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(2));}
                // Total of every tender on the pickup. Cash 1000, cards 250.50 and tender 1 49.50
                // give 1300.00, which is fitted to 12 characters and then, with its label, to the
                // full line width.
                atemp="Pickup Total: "+ Utils.FullSizeString(Utils.format2Decimal(tillPickup.CASH
                            + tillPickup.CREDITCARDS + tillPickup.CHEQUES + tillPickup.VOUCHERS
                + tillPickup.Wallets + tillPickup.TRANSFERS
                        + tillPickup.TENDERAMOUNT1 + tillPickup.TENDERAMOUNT2
                            + tillPickup.TENDERAMOUNT3 + tillPickup.TENDERAMOUNT4) ," ",12);
                    mybuf.append(Utils.FullSizeString(atemp," ",MaxCharacters));
                    mybuf.append("\n");
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(1));}
                    mybuf.append(Utils.CharReplicate(PrintSingleLineCharacter,MaxCharacters));
                    mybuf.append("\n");
                    if (!myPrinterIsPlainPrint){mybuf.append(PrinterCommands.V_ALIGN(0));}

                    //Signature
                    mybuf.append("\n\n");
                    mybuf.append("Signature : _____________________"); mybuf.append("\n");
                    mybuf.append("\n\n");

                //Print date time
                mybuf.append("PRINT TIME: "+ GENESIS.DTO.format(new Date())+" [" + GENESIS.CURRENT_USERCODE +"]\n");

                //Move paper down
                mybuf.append(Utils.CharReplicate("\n",NLines));
                //Cut Paper
                if (myPrinterPaperCut) { mybuf.append(PrinterCommands.CUT_PAPER()); }

            }catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        return mybuf;
    }

    /**
     * Tries the AP80 helper first and reports success when it returns a status other than empty or
     * "unknown". Otherwise, if the drawer setting is on, it queues a reset plus the drawer command
     * through PrintJobManager. It returns true once the command is queued, not once the drawer
     * opens.
     */
    public boolean OpenCashBox(String Msg) {
        try {
            if (ap80PrintHelper!=null){
                ap80PrintHelper.openCashBox();
                String cashBoxStatus = ap80PrintHelper.getCashBoxStatus();
                if (!cashBoxStatus.isEmpty() && !cashBoxStatus.equalsIgnoreCase("unknown")){
                    SparseArray<String> Response = new SparseArray<>();
                    Response.put(0, "0");
                    Response.put(1, "Done");
                    return true;
                }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

        // Fall back to sending the ESC/POS drawer command through the print queue
        try {
            // With the drawer setting off, only the AP80 route can open the drawer.
            if (!PRINTER_CASH_DRAWER) return false;
            String OpenCashDrawer = PrinterCommands.RESET()+PrinterCommands.OPEN_CASHDRAWER();
            try {
                PrintJobManager.enqueuePrintJob(context, OpenCashDrawer, "OPEN_DRAWER", Msg);
                return true;
            } catch (Exception e3) {
                e3.fillInStackTrace();
                return false;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Sends one finished slip by printer type, ignoring case. BT, NET, USB, SERIAL and SUNMI go to
     * their senders, and SERVICE reports success without printing. An empty type asks for setup
     * and any other type is reported as unsupported, both with "EX". For USB, the printerUSB
     * argument is used as the job id.
     */
    public SparseArray<String> Print(MyAppActivity __Act, String printerType, String printerUSB, StringBuilder posMsg) {
        SparseArray<String> Response;
        try {
            switch (printerType.toUpperCase()) {
                case "BT":
                    Response = BTPrintData(posMsg.toString());
                    break;
                case "NET":
                    Response = Print_Raw_Slip(posMsg.toString());
                    break;
                case "USB":
                    Response = printUsb(printerUSB, posMsg.toString());
                    break;
                case "SERIAL":
                    Response = printSerial(posMsg.toString());
                    break;
                case "SUNMI":
                    Response = Print_woyou_raw(posMsg.toString());
                    break;
                case "SERVICE":
                    Response = new SparseArray<>();
                    Response.put(0, "0");
                    Response.put(1, "Done");
                    return Response;
                default:
                    if(!printerType.isEmpty()){
                        Response = new SparseArray<>();
                        Response.put(0, "EX");
                        Response.put(1, "Printer["+printerType+"] Not Supported!!");
                    } else{
                        Response = new SparseArray<>();
                        Response.put(0, "EX");
                        Response.put(1, "Please Setup Printer");
                    }
                    return Response;
            }
        } catch (Exception e) {
            Response = new SparseArray<>();
            Response.put(0, "EX");
            Response.put(1, e.getMessage());
        }
        return Response;
    }

    /**
     * Hands every job to PrintJobManager's queue. "0"/"Send" means they were queued, not printed,
     * and an exception from the queue gives "EX".
     */
    public SparseArray<String> PrintJobs(MyAppActivity __Act, hubDB hubdb, String Msg, List<MyPrintJob> printJobs) {
        SparseArray<String> Response;
        try {
            Log.e("PRINT_JOB","TOTAL PRINT:"+printJobs.size());
            PrintJobManager.enqueuePrintJobs(__Act, hubdb, printJobs, Msg);
            Response = new SparseArray<>();
            Response.put(0, "0");
            Response.put(1, "Send");
        } catch (Exception e) {
            Response = new SparseArray<>();
            Response.put(0, "EX");
            Response.put(1, e.getMessage());
        }
        return Response;
    }
}
