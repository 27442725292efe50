/*
 * Finds a USB scale by vendor and product ID, gets the user's permission for it, and reads one
 * packet from it as trimmed text. connectToScale either opens the device at once when permission
 * is already held, or registers usbReceiver and asks the system, in which case openConnection runs
 * later from the permission broadcast. openConnection fills usbConnection, usbInterface and
 * usbEndpoint, which readWeight needs before it can return anything but null. disconnect releases
 * and closes what openConnection opened.
 */
package za.co.melsania.genesissystems.control.devices.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

public class UsbScaleReader {

    /**
     * The same string builds the PendingIntent and the receiver's filter, so the system's
     * permission reply reaches usbReceiver.
     */
    public static final String ACTION_USB_PERMISSION = "za.co.melsania.genesissystems.USB_PERMISSION";

    private final UsbManager usbManager;
    private final Context context;
    /**
     * Set by connectToScale to the matching device; openConnection and the permission reply both
     * act on this device.
     */
    private UsbDevice usbDevice;
    private UsbDeviceConnection usbConnection;
    private UsbInterface usbInterface;
    /**
     * First interrupt endpoint of interface 0; readWeight returns null while this or usbConnection
     * is null.
     */
    private UsbEndpoint usbEndpoint;

    public UsbScaleReader(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /*
    ____________________________________________________________________________________________________________________
    Find connected USB device and request permission, if needed
    ____________________________________________________________________________________________________________________
    */
    public boolean connectToScale(int vendorID, int productID) {
        // Stops at the first device whose vendor and product IDs both match, so with two identical
        // scales only one is used.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vendorID && device.getProductId() == productID) {
                usbDevice = device;
                break;
            }
        }

        // Returns true only when permission was already held and openConnection succeeded. After a
        // permission request it returns false, and the connection is opened later by usbReceiver
        // if the user grants access, so callers must not treat false as final.
        if (usbDevice != null) {
            if (!usbManager.hasPermission(usbDevice)) {
                // The intent names this package so the broadcast stays inside the app, and it is
                // mutable because the system adds the device and the granted flag as extras before
                // sending it.
                PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                // From Android 13 the runtime receiver is registered as not exported, so only
                // broadcasts from this app reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(usbReceiver, filter);
                }
                usbManager.requestPermission(usbDevice, permissionIntent);
            } else {
                return openConnection();
            }
        } else {
            Log.e("USB", "NO DEVICE FOUND");
        }

        return false;
    }

    /*
    ____________________________________________________________________________________________________________________
    Open connection and claim first interface
    ____________________________________________________________________________________________________________________
    */
    private boolean openConnection() {
        usbConnection = usbManager.openDevice(usbDevice);

        // openDevice returns null when the device cannot be opened; a device with no interfaces is
        // rejected here too.
        if (usbConnection != null && usbDevice.getInterfaceCount() > 0) {
            usbInterface = usbDevice.getInterface(0);

            // The true argument forces the claim, letting Android detach a kernel driver already
            // bound to the interface.
            if (usbConnection.claimInterface(usbInterface, true)) {
                // Takes the first interrupt endpoint in declaration order, whatever its direction.
                for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(i);

                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) { // interrupt endpoint
                        usbEndpoint = endpoint;
                        break;
                    }
                }

                if (usbEndpoint != null) {
                    Log.i("USB", "INTERFACE CLAIMED");
                } else {
                    Log.e("USB", "NO VALID INTERFACE ENDPOINT");
                    // Releases the claimed interface and closes the connection, since nothing can
                    // be read without an endpoint.
                    disconnect();
                }

                return usbEndpoint != null;
            } else {
                Log.e("USB", "FAILED TO CLAIM INTERFACE");
                usbConnection.close();
            }
        } else {
            Log.e("USB", "NO CONNECTION/INTERFACE");
        }

        return false;
    }

    /*
    ____________________________________________________________________________________________________________________
    Read scale value
    ____________________________________________________________________________________________________________________
    */
    public String readWeight() {
        if (usbConnection == null || usbEndpoint == null) {
            Log.e("USB", "NO CONNECTION/ENDPOINT");
            return null;
        }

        // Reads at most one packet, because the buffer is the endpoint's max packet size, and the
        // call waits up to 1000 ms.
        byte[] buffer = new byte[usbEndpoint.getMaxPacketSize()];
        int received = usbConnection.bulkTransfer(usbEndpoint, buffer, buffer.length, 1000); // endpoint/buffer/length/timeout

        // A zero or negative count, from a timeout or an error, gives null, the same result as a
        // missing connection.
        if (received > 0) {
            return parseScaleData(buffer, received);
        } else {
            Log.e("USB", "NO RESPONSE");
            return null;
        }
    }

    /*
    ____________________________________________________________________________________________________________________
    Convert byte array to weight
    ____________________________________________________________________________________________________________________
    */
    private String parseScaleData(byte[] data, int length) {
        // Decodes with the platform default charset, and trim strips leading and trailing
        // whitespace and control characters, so " 12.5 kg\r\n" becomes "12.5 kg".
        return new String(data, 0, length).trim();
    }

    /*
    ____________________________________________________________________________________________________________________
    Broadcast receiver for USB permission response and device attach/detach
    ____________________________________________________________________________________________________________________
    */
    private final BroadcastReceiver usbReceiver =  new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // Opens the connection only when the grant flag is true and the intent carries
                    // a device; openConnection uses usbDevice from connectToScale, not this extra.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            openConnection();
                        }
                    }
                    // Unregisters after every permission reply, granted or not, so a later
                    // connectToScale can register it again without a duplicate registration.
                    UsbScaleReader.this.context.unregisterReceiver(this);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // On detach the claimed interface is released and the connection closed.
                disconnect();
            }
        }
    };

    /*
    ____________________________________________________________________________________________________________________
    Disconnect
    ____________________________________________________________________________________________________________________
    */
    public void disconnect() {
        // releaseInterface comes before close because it needs the connection still open.
        if (usbInterface != null && usbConnection != null) {
            usbConnection.releaseInterface(usbInterface);
        }

        if (usbConnection != null) {
            usbConnection.close();
        }
    }
}
