/*
 * Drives a customer-facing text display through two channels: the LCD of a Sunmi printer reached
 * through the Sunmi SDK, and a USB pole display matched by the vendor and product IDs read from
 * GENESIS.SYSTEM_SETTINGS. The public text setters try the Sunmi LCD first and then, when the
 * configured pole type is "USB", write through the USB serial driver, opening a fresh port for
 * every PostToPole call. A second USB path keeps a raw bulk connection in the POLE_connection and
 * POLE_endpoint fields. It is opened either by the constructor, when permission is already held,
 * or later by POLE_usbPermissionReceiver, which iniPOLE_USB registers and pausePOLE_USB
 * unregisters. closePOLE_USB releases that connection and CloseSunmi destroys the SDK.
 */
package za.co.melsania.genesissystems.control;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sunmi.printerx.PrinterSdk;
import com.sunmi.printerx.enums.Command;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.devices.driver.UsbSerialDriver;
import za.co.melsania.genesissystems.control.devices.driver.UsbSerialPort;
import za.co.melsania.genesissystems.control.devices.driver.UsbSerialProber;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;

/**
 * Each failure is caught and dropped or logged inside the method that hit it, so a fault on one
 * display channel does not stop the other channel. sendToUSBPoleDisplay_test is the one method
 * that rethrows, wrapped in a RuntimeException.
 */
public class LCDUtil {

    private final Context context;
    private final String POLE_TYPE;
    private final int    POLE_PRODUCT_ID;
    private final int    POLE_VENDOR_ID;
    private final String POLE_SERIAL_PATH;
    private final int    POLE_SERIAL_BAUDRATE;
    /**
     * sunmiSDK is set by iniSunmi. SunmiDef stays null until the SDK calls onDefPrinter, and every
     * Sunmi* setter does nothing while it is null.
     */
    public        PrinterSdk       sunmiSDK;
    public        PrinterSdk.Printer SunmiDef;

    public LCDUtil(Context ct){
        context   = ct;
        // Externals
        POLE_TYPE            = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 90);
        POLE_PRODUCT_ID      = Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 91) );
        POLE_VENDOR_ID       = Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 92) );
        POLE_SERIAL_PATH     = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 93);
        POLE_SERIAL_BAUDRATE = Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 94) );
        // A true result only means an SDK instance exists. The default printer arrives later
        // through the listener, so the first LCD calls can be skipped if they run before that
        // callback.
        if(iniSunmi()){
            GENESIS.IS_SUNMI_DEVICE = "";
        }
        // This must be assigned before checkAndRequestUsbPermission runs on the next line, because
        // that method and setupConnection both read it.
        POLE_USBManager      = ((UsbManager) context.getSystemService(Context.USB_SERVICE));


        // Check Data
        if( POLE_TYPE.equalsIgnoreCase("USB")      ){ checkAndRequestUsbPermission();   }

    }

    /**
     * The Sunmi call and the USB pole call sit in separate try blocks, so an error on the Sunmi
     * side still lets the pole receive the text. The reset and the text go out as two PostToPole
     * calls, and each call probes, opens and closes the port on its own.
     */
    public void SetLCDText(String data){
        try { SunmiSetLCDText(data);          } catch (Throwable e){ e.fillInStackTrace(); }
        try {
            if( POLE_TYPE.equalsIgnoreCase("USB")      ){
                this.PostToPole(new String[]{PrinterCommands.RESET()});
                this.PostToPole(new String[]{data});
            }
        } catch (Throwable e){ e.fillInStackTrace(); }
    }

    /**
     * The same array goes to the Sunmi LCD as separate lines. The USB pole gets it joined into one
     * string.
     */
    public void SetLCDTextLines(String[] data){
        try { SunmiSetLCDTextLines(data);     } catch (Throwable e){ e.fillInStackTrace(); }
        try {
            if( POLE_TYPE.equalsIgnoreCase("USB")      ){
                this.PostToPole( new String[]{PrinterCommands.RESET()} );
                StringBuilder posBuilder = new StringBuilder();
                // Each entry gets CRLF appended. For example, {"Total","R 10"} is sent as
                // "Total\r\nR 10\r\n" after the reset.
                for (String str: data) { posBuilder.append(str).append( "\r\n" );  }
                this.PostToPole( new String[]{posBuilder.toString()} );
            }
        } catch (Throwable e){ e.fillInStackTrace(); }
    }

    /**
     * Images go only to the Sunmi LCD. The USB pole path is never called here.
     */
    public void SetLCDImage(Bitmap data){
        // Bypass
        if (data == null) { return;
        }
        try { SunmiSetLCDImage(data);         } catch (Throwable e){ e.fillInStackTrace(); }
    }

    // Sunmi
    protected boolean iniSunmi(){
        boolean result = false;
        try{
            // The anonymous listener is how the default printer reaches this object. onPrinters
            // receives the full printer list and discards it, so only the default printer is used.
            sunmiSDK = PrinterSdk.getInstance();
            if(sunmiSDK != null){
                GENESIS.IS_SUNMI_DEVICE = "";
                sunmiSDK.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) { SunmiDef = printer;    }
                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {                       }
                });
            }
            // The result depends only on getInstance returning non-null. It is true even when no
            // printer is ever reported.
            if(sunmiSDK != null){   result = true;  }
        } catch (Exception ignored) { }
        return result;
    }

    /**
     * Destroys the SDK instance. SunmiDef keeps its last value after this call.
     */
    public void CloseSunmi(){
        try{
            if(sunmiSDK != null){sunmiSDK.destroy(); } } catch (Exception e){
            e.fillInStackTrace();
        }
    }

    public void SunmiSetLCDText(String data){
        try {
            if (SunmiDef != null){
                // Clearing first makes the new text replace whatever the LCD showed before instead
                // of being added to it. The two setters that follow do the same.
                SunmiDef.lcdApi().config(Command.CLEAR);
                SunmiDef.lcdApi().showText(data, 1, true);
            }
        } catch (Throwable e){ e.fillInStackTrace(); }
    }

    public void SunmiSetLCDTextLines(String[] data){
        try {
            if (SunmiDef != null){
                SunmiDef.lcdApi().config(Command.CLEAR);
                SunmiDef.lcdApi().showTexts(data, new int[]{1,1});
            }
        } catch (Throwable e){ e.fillInStackTrace(); }
    }

    public void SunmiSetLCDImage(Bitmap data){
        if (data == null) {  return;  }
        try {
            if (SunmiDef != null){
                SunmiDef.lcdApi().config(Command.CLEAR);
                // Keys 912 and 913 give the target size that the bitmap is scaled to before it is
                // shown.
                int width   = Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 912) );
                int height  = Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 913) );
                // Fall back to the default LCD size when none is configured
                if( width == 0 || height == 0 ){ width = 120; height = 40; }
                Bitmap data_scaled = Utils.processBitmap(data, width, height);
                SunmiDef.lcdApi().showBitmap(data_scaled);
            }
        } catch (Throwable e){ e.fillInStackTrace(); }
    }

    // USB Data
    public UsbDevice POLE_DEVICE;
    /**
     * Obtained once in the constructor and shared by the permission check and setupConnection. The
     * two PostToPole methods look the manager up again on their own.
     */
    private final UsbManager   POLE_USBManager;
    /**
     * The connection, interface and endpoint are written only by setupConnection. They stay null
     * until a device has been opened, and the send, clear and close methods check them or guard
     * against that case.
     */
    private UsbDeviceConnection POLE_connection;
    private UsbInterface        POLE_usbInterface;
    private UsbEndpoint         POLE_endpoint;

    public void iniPOLE_USB(){
        try {
            // This action string must match the one in the PendingIntent built by
            // checkAndRequestUsbPermission and the check in the receiver. Otherwise the permission
            // result never reaches setupConnection.
            IntentFilter filter = new IntentFilter("za.co.melsania.genesissystems.USB_PERMISSION");
            // The receiver is not exported. The PendingIntent names this app's package explicitly,
            // so the system's permission broadcast can still be delivered to it.
            ContextCompat.registerReceiver(context, POLE_usbPermissionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e){ e.fillInStackTrace(); }
    }

    public void pausePOLE_USB(){
        // If the receiver was never registered, unregisterReceiver throws
        // IllegalArgumentException, and it is caught here.
        try { context.unregisterReceiver(POLE_usbPermissionReceiver); } catch (Exception e){ e.fillInStackTrace(); }
    }

    public void closePOLE_USB(){
        // The display is cleared before the interface is released, because clearPoleDisplay needs
        // the connection and endpoint to still be open.
        try {clearPoleDisplay();} catch (Exception e){ e.fillInStackTrace();  }
        try {
            if (POLE_connection != null) {
                POLE_connection.releaseInterface(POLE_usbInterface);
                POLE_connection.close();
            }
        } catch (Exception e){ e.fillInStackTrace();  }
    }

    public final BroadcastReceiver POLE_usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // UsbManager fills the "device" and "permission" extras (EXTRA_DEVICE and
            // EXTRA_PERMISSION) on the intent it sends back after a permission request.
            if ("za.co.melsania.genesissystems.USB_PERMISSION".equals(intent.getAction())) {
                // The lock is on the receiver instance itself, which serialises overlapping
                // permission results before they reach setupConnection.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
                        if (device != null) {
                            POLE_DEVICE = device;
                            setupConnection(POLE_DEVICE);
                        }
                    } else {
                        // A denial is only logged. The constructor is the one caller of
                        // checkAndRequestUsbPermission shown here, so a new request needs a new
                        // LCDUtil.
                        Log.e("POLE_DISPLAY", "Status: Permission denied for device");
                    }
                }
            }
        }
    };

    /**
     * Scans the attached devices for the first one whose vendor and product IDs both match the
     * settings. If none match, nothing happens and the raw connection fields stay null.
     */
    private void checkAndRequestUsbPermission() {
        if (POLE_USBManager != null) {
            for (UsbDevice device: POLE_USBManager.getDeviceList().values()) {
                if (device.getVendorId() == POLE_VENDOR_ID && device.getProductId() == POLE_PRODUCT_ID) {
                    if (!POLE_USBManager.hasPermission(device)) {
                        // FLAG_MUTABLE is needed from Android 12 because a PendingIntent there
                        // must declare its mutability, and the system adds the device and
                        // permission extras to this intent.
                        PendingIntent permissionIntent = PendingIntent.getBroadcast(
                                context,
                                0,
                                new Intent("za.co.melsania.genesissystems.USB_PERMISSION").setPackage(context.getPackageName()),
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0
                        );
                        POLE_USBManager.requestPermission(device, permissionIntent);
                        // The method returns right after the request because the answer arrives
                        // asynchronously through POLE_usbPermissionReceiver, which then calls
                        // setupConnection.
                        return;
                    }
                    // Already has permission, setup connection directly
                    setupConnection(device);
                    break;
                }
            }
        }
    }

    private void setupConnection(UsbDevice device) {
        try {
            // Interface 0 is the one used. Its endpoints are searched below.
            POLE_usbInterface = device.getInterface(0);
            POLE_connection   = POLE_USBManager.openDevice(device);

            if (POLE_connection != null) {
                // Passing true for force lets Android detach a kernel driver that already holds
                // the interface.
                POLE_connection.claimInterface(POLE_usbInterface, true);

                // Just get the first OUT endpoint
                for (int i = 0; i < POLE_usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint endpoint = POLE_usbInterface.getEndpoint(i);
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        POLE_endpoint = endpoint;
                        break; // Just take the first one we find
                    }
                }

                if (POLE_endpoint != null) {
                    Log.i("POLE_DISPLAY", "Status: Connected to pole display");
                } else {
                    Log.e("POLE_DISPLAY", "Status: Failed to find output endpoint");
                }
            } else {
                Log.e("POLE_DISPLAY", "Status: Failed to open connection");
            }
        } catch (Exception e) {
            Log.e("POLE_DISPLAY", "Status: Connection error: " + e.getMessage());
        }
    }

    /**
     * Sends over the raw bulk connection kept in the fields, not over the serial driver. It
     * requires setupConnection to have found both a connection and an OUT endpoint, and shows a
     * toast otherwise.
     */
    public void sendToUSBPoleDisplay(String message) {

        if (message.isEmpty()) {
            Toast.makeText(context, "Please supply us with a message", Toast.LENGTH_SHORT).show();
            return;
        }

        if (POLE_connection == null || POLE_endpoint == null) {
            Toast.makeText(context, "Not connected to pole display", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Log.e("POLE_DISPLAY", "MESSAGE: " + message);
            // Clear display
            byte[] clear = new byte[] { };
            int result = POLE_connection.bulkTransfer(POLE_endpoint, clear, clear.length, 1000);
            Log.e("POLE_DISPLAY", "TRANSFERRED: " + result);

            // getBytes() with no argument encodes using the platform default charset, unlike the
            // test sender, which forces US-ASCII.
            byte[] bytes = message.getBytes();
            // bulkTransfer returns the number of bytes sent, or a negative value on failure,
            // waiting up to 1000 ms. A result of zero or less is reported to the user.
            result = POLE_connection.bulkTransfer(POLE_endpoint, bytes, bytes.length, 1000);
            Log.e("POLE_DISPLAY", "TRANSFERRED: " + result);
            if (result <= 0) {
                Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("POLE_DISPLAY", "Error: " + e.getMessage());
        }
    }

    /**
     * Works on the given device alone and keeps none of the class's connection fields. It opens,
     * writes and closes its own connection right away.
     */
    public void sendToUSBPoleDisplay_test(Context context, String message, UsbDevice device) {

        if (message.isEmpty()) { Toast.makeText(context, "Please supply us with a message", Toast.LENGTH_SHORT).show(); return; }

        try {
            UsbInterface        test_usbInterface = device.getInterface(0);

            // Just like the main UsbManager
            final UsbManager    test_USBManager   = ((UsbManager) context.getSystemService(Context.USB_SERVICE));


            // Send once permission is granted
            try {
                IntentFilter filter = new IntentFilter("za.co.melsania.genesissystems.USB_PERMISSION");
                // Each call registers one more anonymous receiver. If a permission broadcast
                // arrives, it repeats the open, find-endpoint, send and close steps on its own
                // connection.
                ContextCompat.registerReceiver(context, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("za.co.melsania.genesissystems.USB_PERMISSION".equals(intent.getAction())) {
                            synchronized (this) {
                                UsbDevice permission_device = intent.getParcelableExtra("device");
                                if (intent.getBooleanExtra("permission", false)) {
                                    if (permission_device != null) {

                                        UsbDeviceConnection setupConnection = test_USBManager.openDevice(permission_device);
                                        if (setupConnection != null) {
                                            setupConnection.claimInterface(test_usbInterface, true);

                                            // Find output endpoint
                                            UsbEndpoint endpoint = null;
                                            for (int i = 0; i < test_usbInterface.getEndpointCount(); i++) {
                                                UsbEndpoint e = test_usbInterface.getEndpoint(i);
                                                if (e.getDirection() == UsbConstants.USB_DIR_OUT) {
                                                    endpoint = e;
                                                    break;
                                                }
                                            }
                                            // Send to Pool Display
                                            if (endpoint != null) {
                                                try {
                                                    // Clear display
                                                    byte[] clear = new byte[] { };
                                                    setupConnection.bulkTransfer(endpoint, clear, clear.length, 1000);
                                                    // Send message
                                                    byte[] bytes = message.getBytes(StandardCharsets.US_ASCII);
                                                    int result = setupConnection.bulkTransfer(endpoint, bytes, bytes.length, 1000);
                                                    if (result <= 0) {
                                                        Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("POLE_DISPLAY", "Error: " + e.getMessage());
                                                }
                                            } else {
                                                Log.e("POLE_DISPLAY", "Status: Failed to find output endpoint");
                                            }

                                            // Cleanup
                                            try {
                                                setupConnection.releaseInterface(test_usbInterface);
                                                setupConnection.close();
                                            } catch (Exception e){ e.fillInStackTrace(); }

                                        } else {
                                            Log.e("POLE_DISPLAY", "Status: Failed to open connection");
                                        }

                                    }
                                } else {
                                    Log.e("POLE_DISPLAY", "Status: Permission denied for device");
                                }
                            }
                        }
                    }
                }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            } catch (Exception e){ e.fillInStackTrace();  }

            // Open connection
            UsbDeviceConnection setupConnection = test_USBManager.openDevice(device);
            if (setupConnection != null) {
                setupConnection.claimInterface(test_usbInterface, true);

                // Find output endpoint
                UsbEndpoint endpoint = null;
                for (int i = 0; i < test_usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint e = test_usbInterface.getEndpoint(i);
                    if (e.getDirection() == UsbConstants.USB_DIR_OUT) {
                        endpoint = e;
                        break;
                    }
                }
                // Send to Pool Display
                if (endpoint != null) {
                    try {
                        // Clear display
                        byte[] clear = new byte[] { };
                        setupConnection.bulkTransfer(endpoint, clear, clear.length, 1000);
                        // Send message
                        byte[] bytes = message.getBytes(StandardCharsets.US_ASCII);
                        int result = setupConnection.bulkTransfer(endpoint, bytes, bytes.length, 1000);
                        if (result <= 0) {
                            // The toast here uses the class's stored context rather than the
                            // context passed into this method.
                            Toast.makeText(this.context, "Failed to send message", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("POLE_DISPLAY", "Error: " + e.getMessage());
                    }
                } else {
                    Log.e("POLE_DISPLAY", "Status: Failed to find output endpoint");
                }

                // Cleanup
                try {
                    setupConnection.releaseInterface(test_usbInterface);
                    setupConnection.close();
                } catch (Exception e){ e.fillInStackTrace(); }

            } else {
                Log.e("POLE_DISPLAY", "Status: Failed to open connection");
            }

        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Each call searches the attached devices again for the configured vendor and product IDs,
     * probing matches until the serial prober returns a driver. Then it opens port 0, writes every
     * string in order and closes the port through try-with-resources.
     */
    public void PostToPole(String[] data)  {

        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbSerialProber prober = UsbSerialProber.getDefaultProber();

        // Locate matching USB device
        UsbSerialDriver driver = null;
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == POLE_VENDOR_ID && device.getProductId() == POLE_PRODUCT_ID) {
                driver = prober.probeDevice(device);
                if (driver != null) {
                    break;
                }
            }
        }

        // No device
        if (driver == null) {
            // With no matching device or no supported driver, the data is silently dropped.
            return;
        }

        // Open USB connection
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null || driver.getPorts().isEmpty()) {
            return;
        }

        // Communicate
        try (UsbSerialPort port = driver.getPorts().get(0)) {
            try {
                port.open(connection);
                // The line settings are 9600 baud, 8 data bits, 1 stop bit and no parity, written
                // directly here. The POLE_SERIAL_BAUDRATE field is not read in this method.
                port.setParameters(9600, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

                for (String dat : data)  {
                    // Each string is encoded with the platform default charset and written with a
                    // 100 ms timeout, one write per array entry.
                    port.write(dat.getBytes(), 100); // Send data
                }

            } catch (Exception e) {
                Log.e("", "Error: " + e.getMessage());
            }
        } catch (IOException ignored) {}
    }

    /**
     * A diagnostic variant that skips the ID search and uses the given device. It logs each reason
     * for stopping and always sends the ESC @ reset before the text.
     */
    public void  PostToPole_Test(String data, UsbDevice device)  {

        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbSerialProber prober = UsbSerialProber.getDefaultProber();

        // No device
        if (device == null) { Log.e("", "No USB device found."); return; }

        // probeDevice gives null when the device is not one the serial prober supports, so a
        // non-serial device stops here.
        UsbSerialDriver driver = prober.probeDevice(device);
        if (driver == null) { Log.e("", "No USB serial device found."); return; }

        // Open USB connection
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null) { Log.e("", "Permission denied or no connection.");  return; }
        if(driver.getPorts().isEmpty())  { Log.e("", "no ports found");  return; }

        // Communicate
        try (UsbSerialPort port = driver.getPorts().get(0)) {
            try {
                port.open(connection);

                port.setParameters(9600, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

                byte[] lcdClear  = new byte[] { 0x1B, 0x40 }; // ESC @ resets the display
                port.write(lcdClear, 0);

                port.write(data.getBytes(), 0);
                Log.e("", "MESSAGE: " + data);

            } catch (Exception e) {
                Log.e("", "Error: " + e.getMessage());
            }
        } catch (IOException ignored) {}
    }

    /**
     * Uses the same raw bulk connection as sendToUSBPoleDisplay. closePOLE_USB is its one caller
     * shown here, and it calls it before releasing that connection.
     */
    private void clearPoleDisplay() {
        // Don't try to clear if we're not connected
        if (POLE_connection == null || POLE_endpoint == null) { return; }

        try {
            byte[] clearCommand = new byte[] { };
            // A result of zero or less is only logged, and the caller goes on to release and close
            // the connection regardless.
            int result = POLE_connection.bulkTransfer(POLE_endpoint, clearCommand, clearCommand.length, 1000);

            if (result <= 0) {  Log.e("POLE_DISPLAY", "Error: Failed to clear display");  }
        } catch (Exception e) {
            Log.e("POLE_DISPLAY", "Error: " + e.getMessage());
        }
    }

}
