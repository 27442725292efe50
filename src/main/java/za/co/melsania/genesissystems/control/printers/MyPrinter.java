package za.co.melsania.genesissystems.control.printers;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.print.PrintJob;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.sunmi.printerx.PrinterSdk;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.BluetoothUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.printers.ap80.AP80PrintHelper;
import za.co.melsania.genesissystems.control.printers.bluetooth.BTEscPosPrintHandler;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothConnection;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothPrintersConnections;
import za.co.melsania.genesissystems.control.printers.usb.USBEscPosPrintHandler;
import za.co.melsania.genesissystems.control.printers.usb.UsbConnection;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.control.serialports.SerialPort;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * Central printer front end. Settings are read once in the constructor, so a changed printer
 * setting only applies to a new instance.
 */
public class MyPrinter {
    final String TAG="MY-PRINTER";
    private static final String ACTION_USB_PERMISSION = "za.co.melsania.genesissystems.USB_PERMISSION";
    public static final double INCH_TO_MM=25.4f;
    private final String SLIP_LINE_CHAR;
    private int SLIP_LINE_CHAR_TOTALS;
    private float SLIP_PRINTER_WIDTH;
    private int SLIP_PRINTER_DPI;
    private boolean SLIP_ADD_LOGO=false;
    private final List<MyPrintJob> PRINT_JOBS =new ArrayList<>();
    private boolean PRINTER_PLAIN_PRINT=false;
    private boolean PRINTER_CASH_DRAWER=true;
    private boolean PRINTER_CUT_PAPER=true;
    /**
     * Sunmi print results are received but ignored; every handler is left empty.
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
    public SunmiPrinterService woyouService = null;
    public PrinterSdk.Printer SunmiDefPrinter;
    public PrinterSdk sunmiPrinter=null;
    public final List<PrintJob> printJobs= new ArrayList<PrintJob>();
    // Prints the queued jobs once USB permission is granted for the configured printer
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.w(TAG,"Printing action: "+action);
            // Only replies to this class's own USB permission action are handled; other broadcasts
            // pass through untouched.
            if (ACTION_USB_PERMISSION.equals(action)) {
                // This locks the receiver instance, so two permission replies cannot build and
                // clear the queue at the same time.
                synchronized (this) {
                    try {
                        UsbManager usbManager= (UsbManager) context.getSystemService(Context.USB_SERVICE);
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null && usbManager!=null){
                            // Replies for any other USB device are ignored and leave PRINT_JOBS
                            // untouched for the configured printer's reply.
                            if (usbDevice.getVendorId()==PRINTER_VENDOR_ID && usbDevice.getProductId()==PRINTER_PRODUCT_ID){
                                if (!PRINT_JOBS.isEmpty()) {
                                    // Once the device matches, the queue is cleared below whether
                                    // permission was granted or denied. A denied request drops the
                                    // queued jobs.
                                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                        try {
                                            if (USB_CON!=null) {
                                                USB_CON.disconnect();
                                                Log.e(TAG, "USB Disconnect");
                                            }
                                        } catch (Exception ignored) {ignored.fillInStackTrace();}

                                        if (USB_CON==null) {
                                            USB_CON = new UsbConnection(usbManager, usbDevice);
                                            Log.e(TAG, "USB Printing Start...");
                                        }
                                        // Job bodies are copied in queue order, so the printer
                                        // receives them in the order they were queued.
                                        String[] PRINTED_CONTENT= new String[PRINT_JOBS.size()];
                                        int count=0;
                                        for (MyPrintJob job:PRINT_JOBS){
                                            PRINTED_CONTENT[count++] = job.PRINT_BODY;
                                        }
                                        // The handler runs the print asynchronously, so the queue
                                        // is cleared before printing finishes. It works from the
                                        // array copy, not from PRINT_JOBS.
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
                                PRINT_JOBS.clear();
                            }
                        }
                    } catch (Exception ignored) {ignored.fillInStackTrace();}
                }
            }
        }
    };
    private AP80PrintHelper ap80PrintHelper;
    private final Context context;
    private BluetoothConnection SELECTED_BT;
    private UsbConnection USB_CON;
    private BTEscPosPrintHandler BT_HANDLER;
    public BluetoothDevice mmDevice;
    private final String PRINTER_MACID;
    private final String PRINTER_IP;
    private final String PRINTER_PORT;
    private final int PRINTER_PRODUCT_ID;
    private final int PRINTER_VENDOR_ID;
    private final int PRINTER_WAIT_PERIOD;
    private final String PRINTER_SERIAL_PATH;
    private int PRINTER_SERIAL_BAUDRATE ;
    protected OutputStream mOutputStream_Serial;
    private WebView mWebView;
    private DataOutputStream outToServer;
    private SerialPort mSerialPort=null;
    public String PRINT_CHARSET;
    public MyPrinter(Context context) {
        this.context = context;
        try {
            ap80PrintHelper = new AP80PrintHelper();
        }catch (Exception ignored){ignored.fillInStackTrace();}
        PRINTER_MACID =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,33);
        PRINTER_IP =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,31);
        PRINTER_PORT =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,32);
        PRINTER_PLAIN_PRINT =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
        PRINTER_CASH_DRAWER =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,305).equalsIgnoreCase("Y");
        PRINTER_CUT_PAPER =Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
        PRINT_CHARSET = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);
        SLIP_ADD_LOGO = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y");
        PRINTER_PRODUCT_ID = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,34));
        PRINTER_VENDOR_ID = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,35));
        PRINTER_SERIAL_PATH = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,45);
        PRINTER_SERIAL_BAUDRATE = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,46));
        SLIP_LINE_CHAR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
        SLIP_LINE_CHAR_TOTALS = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
        // A missing, zero or negative value falls back to 32 characters per line. Slips are laid
        // out against this width.
        if (SLIP_LINE_CHAR_TOTALS<=0) SLIP_LINE_CHAR_TOTALS=32;
        if (PRINTER_SERIAL_BAUDRATE<=0) PRINTER_SERIAL_BAUDRATE=115200;
        SLIP_PRINTER_WIDTH = Utils.String2Float(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,47));
        SLIP_PRINTER_DPI = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,48));
        PRINTER_WAIT_PERIOD = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,49));
        // Only exactly zero is replaced here. A negative DPI or width from settings is kept as it
        // is.
        if (SLIP_PRINTER_DPI == 0) SLIP_PRINTER_DPI = 203;
        if (SLIP_PRINTER_WIDTH == 0) SLIP_PRINTER_WIDTH = 48.0F;
        try {
            // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S). Below that, no
            // check is needed before reading the paired device.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                BluetoothAdapter bluetoothAdapter=BluetoothUtil.getBTAdapter();
                if (bluetoothAdapter!=null) mmDevice = BluetoothUtil.getDevice(context, bluetoothAdapter);
            }
        }catch (Exception ignored){ignored.fillInStackTrace();}
        try{
            // A failed or false Sunmi init leaves GENESIS.IS_SUNMI_DEVICE as it was, not reset to
            // "N".
            if (iniSunmi()) GENESIS.IS_SUNMI_DEVICE = "Y";
        }catch (Exception ignored){ignored.fillInStackTrace();}
    }
    /**
     * Converts millimetres to printer dots. Example: 48 mm at 203 dpi is 48 * 203 / 25.4 = 383.6,
     * which rounds to 384 px.
     */
    public int mmToPx(double mm) {
        return (int) Math.round(mm * SLIP_PRINTER_DPI / INCH_TO_MM);
    }
    /**
     * Each close has its own try, so one failing step does not skip the rest. unregisterReceiver
     * throws if the receiver was never registered, and that is swallowed here.
     */
    public void closeAll(){
        try {
            CloseSunmi();
            closeSerialPort();
            try{context.unregisterReceiver(usbReceiver);}catch (Exception e1){e1.fillInStackTrace();}
            try{if (USB_CON!=null) USB_CON.disconnect();}catch (Exception e2){e2.fillInStackTrace();}
            try{if (SELECTED_BT!=null) SELECTED_BT.disconnect();}catch (Exception e3){e3.fillInStackTrace();}
        } catch (Throwable e) {e.fillInStackTrace();}
    }
    /**
     * Picks a printer in fixed order: Sunmi first, then Bluetooth, then USB. It returns "SUNMI",
     * "BT", "USB", or "" when none is found or an exception occurs. With saveParams set, the
     * choice and device identifiers are written through db.updateAppParam.
     */
    public String getAutoPrinter(hubDB db, boolean saveParams){
        String returnT="";
        try{

            if (GENESIS.IS_SUNMI_DEVICE.equalsIgnoreCase("Y") && SunmiDefPrinter!=null){
                returnT="SUNMI";
                if (saveParams)db.updateAppParam("SYS","SYS",30,"SUNMI");
                return "SUNMI";
            }
            // Bluetooth is switched on as a side effect, even if a USB printer is chosen in the
            // end.
            Utils.setBluetooth(context,true);
            BluetoothPrintersConnections bluetoothPrintersConnections = new BluetoothPrintersConnections();
            BluetoothConnection[] bluetoothConnections = (bluetoothPrintersConnections.getList(context));
            BluetoothConnection selectedDevice = null;
            if (bluetoothConnections != null && bluetoothConnections.length>0) {
                for (BluetoothConnection connection:bluetoothConnections){
                    if (connection.getDevice()!=null && connection.getDevice().getAddress()!=null) {
                        // A configured address is only compared when it is non-empty, so an empty
                        // setting never matches a device.
                        if (connection.getDevice().getAddress().equalsIgnoreCase("00:11:22:33:44:55:66") || (!PRINTER_MACID.isEmpty() && connection.getDevice().getAddress().equalsIgnoreCase(PRINTER_MACID))) {
                            selectedDevice = connection;
                            break;
                        }
                    }
                }
                // With no address match, the first listed Bluetooth connection is used, so any
                // paired printer wins over USB.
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
                    // There is no break, so the last connection matching both IDs is kept. Both
                    // IDs must be non-zero for any match to count.
                    if (PRINTER_PRODUCT_ID != 0 && PRINTER_VENDOR_ID != 0 && connection.getDevice().getProductId() == PRINTER_PRODUCT_ID && connection.getDevice().getVendorId() == PRINTER_VENDOR_ID){
                        selectedUser = connection;
                    }
                }
                // Falls back to the first USB connection when nothing matched the stored IDs.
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
        return returnT;
    }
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
     * Builds a test slip. With PRINTER_PLAIN_PRINT set, every formatting, logo, barcode and QR
     * command is left out, leaving only the text, RESET and the optional cut.
     */
    public StringBuilder testData(Bitmap bitmap){
        StringBuilder builder= new StringBuilder();
        builder.append(PrinterCommands.RESET());
        if (!PRINTER_PLAIN_PRINT) {
            builder.append(PrinterCommands.MASTER_SELECT(16));
            builder.append(PrinterCommands.V_ALIGN(1));
            builder.append("\n");
        }
        // The app name is padded to a fixed 28 characters, not to SLIP_LINE_CHAR_TOTALS.
        builder.append(Utils.FullSizeString(context.getResources().getString(R.string.app_name) ," ",28));
        builder.append(PrinterCommands.RESET());
        builder.append("\n");
        if (!PRINTER_PLAIN_PRINT && SLIP_ADD_LOGO) {
            // A null bitmap falls back to the bundled logo. The logo is then printed twice, once
            // through each bitmap encoder, so both can be compared on paper.
            if (bitmap==null) bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.power_logo_64);
            // Byte commands are turned into text with PRINT_CHARSET so they can share the
            // StringBuilder with plain text.
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_ALIGN_CENTER)).append("\n");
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
        // The two bars take two characters, so the centred text gets SLIP_LINE_CHAR_TOTALS - 2.
        // For example, 32 gives a 30-character field between the bars.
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
            builder.append(Utils.ByteString(PRINT_CHARSET,PrinterCommands.getPrintBarCode("61000000000012", 4, 80, 3, 2))).append("\n\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_ALIGN_CENTER)).append("\n\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, PrinterCommands.getPrintQRCode("Even me i don't know", 16, 0))).append("\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_ALIGN_RIGHT)).append("\n");
        }
        if (!PRINTER_PLAIN_PRINT) {
            // Each MASTER_SELECT value is printed beside its own label, so the effect of each mode
            // can be read off the slip. RESET afterwards stops the last mode leaking into the next
            // section.
            builder.append(PrinterCommands.MASTER_SELECT(0)).append("Master - 0\n");
            builder.append(PrinterCommands.MASTER_SELECT(1)).append("Master - 1\n");
            builder.append(PrinterCommands.MASTER_SELECT(4)).append("Master - 4\n");
            builder.append(PrinterCommands.MASTER_SELECT(8)).append("Master - 8\n");
            builder.append(PrinterCommands.MASTER_SELECT(16)).append("Master - 16\n");
            builder.append(PrinterCommands.RESET());
        }
        builder.append("\n");
        if (!PRINTER_PLAIN_PRINT) {
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_A)).append("FONT - A\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_B)).append("FONT - B\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_C)).append("FONT - C\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_D)).append("FONT - D\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_FONT_E)).append("FONT - E\n");
            builder.append(PrinterCommands.RESET());
        }
        builder.append("\n");
        if (!PRINTER_PLAIN_PRINT) {
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_NORMAL)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET,EscPosPrinterCommands.TEXT_SIZE_BIG)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_2)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_3)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_4)).append("TEXT SIZE\n");
            builder.append(Utils.ByteString(PRINT_CHARSET, EscPosPrinterCommands.TEXT_SIZE_BIG_5)).append("TEXT SIZE\n");
            builder.append(PrinterCommands.RESET());
        }
        // The cut command is appended last, so it acts only after all content has been sent.
        if (PRINTER_CUT_PAPER) builder.append(PrinterCommands.CUT_PAPER());
        return builder;
    }

}
