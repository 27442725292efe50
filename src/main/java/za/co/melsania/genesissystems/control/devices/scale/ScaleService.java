/*
 * Android service that builds one ScaleReader from the system settings on its first start command
 * and relays the reader's callbacks as broadcasts inside this app. A SERIAL type gets the inner
 * SerialScaleReader. Any other type looks up a USB device by product and vendor id and gets a
 * UsbScaleReader, or the service stops when no such device is attached. The reader is given this
 * service as listener, then connected and started in that order, and onDestroy disconnects it.
 */
package za.co.melsania.genesissystems.control.devices.scale;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.serialports.SerialPort;

/**
 * Reads the scale set up in settings 65-78 (type SERIAL or USB, USB product 66 and vendor 67,
 * serial path 68, baud rate 69, format 77, read timeout 78) and broadcasts every weight to this
 * app, as WeighProductActivity listens for.
 */
public class ScaleService extends Service implements ScaleListener {
    public static final String ACTION_WEIGHT_UPDATE = "za.co.melsania.genesissystems.SCALE_WEIGHT_UPDATE";
    public static final String ACTION_WEIGHT_STATUS = "za.co.melsania.genesissystems.SCALE_WEIGHT_STATUS";
    public static final String ACTION_WEIGHT_ERROR = "za.co.melsania.genesissystems.SCALE_WEIGHT_ERROR";
    private static final String TAG = "SCALE-SERVICE";

    private ScaleReader reader;
    /**
     * Set only for USB scales; when set, it goes into every weight broadcast.
     */
    private UsbDevice usbDevice;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a reader exists, later start commands do nothing, so the scale is not opened
        // twice.
        if (reader == null) {
            String type = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 65);
            String format = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 77);
            int baudRate = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 69));
            int timeout = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 78));
            // Any other type, in any letter case, is treated as a USB scale.
            if (type.equalsIgnoreCase("SERIAL")) {
                reader = new SerialScaleReader(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 68), baudRate, timeout);
            } else {
                usbDevice = findUsbScale(Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 66)),
                        Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 67)));
                // The error and a not-running status are broadcast before the service stops
                // itself, so listeners learn why no weights come.
                if (usbDevice == null) {
                    onError("Scale Device Not Found/Connected");
                    onStatus(false, "No Scale");
                    stopSelf();
                    return START_NOT_STICKY;
                }
                reader = new UsbScaleReader(this, usbDevice, format, baudRate, timeout);
            }
            // The listener must be set before connect, because SerialScaleReader.connect reports
            // its errors through it.
            reader.setListener(this);
            reader.connect();
            reader.start();
        }
        // START_NOT_STICKY means the system does not restart the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (reader != null) {
            reader.disconnect();
            reader = null;
        }
        super.onDestroy();
    }

    private UsbDevice findUsbScale(int productId, int vendorId) {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager == null) return null;
        // The first attached device whose product and vendor ids both match wins; with several
        // identical scales, the list order decides.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getProductId() == productId && device.getVendorId() == vendorId) return device;
        }
        return null;
    }

    @Override
    public void onWeight(WeightData data, int baudRate, int readTimeout) {
        Intent intent = new Intent(ACTION_WEIGHT_UPDATE).setPackage(getPackageName());
        intent.putExtra("extra_weight", data.value);
        intent.putExtra("extra_unit", data.unit);
        intent.putExtra("extra_format", data.format);
        intent.putExtra("extra_stable", data.stable);
        if (usbDevice != null) intent.putExtra("extra_device", usbDevice);
        intent.putExtra("extra_baud_rate", baudRate);
        intent.putExtra("extra_read_timeout", readTimeout);
        sendBroadcast(intent);
    }

    @Override
    public void onStatus(boolean running, String message) {
        sendBroadcast(new Intent(ACTION_WEIGHT_STATUS).setPackage(getPackageName())
                .putExtra("extra_status", running)
                .putExtra("extra_status_msg", message));
    }

    @Override
    public void onError(String message) {
        // String.valueOf logs a null message as the text null.
        Log.e(TAG, String.valueOf(message));
        sendBroadcast(new Intent(ACTION_WEIGHT_ERROR).setPackage(getPackageName())
                .putExtra("extra_error_msg", message));
    }

    /**
     * A scale on a serial port that sends one line a weight. Lines are read on their own thread.
     */
    private class SerialScaleReader implements ScaleReader {
        private final String path;
        private final int baudRate;
        private final int readTimeout;
        private SerialPort port;
        private Thread thread;
        /**
         * volatile because stop clears the flag on the caller's thread while the read loop checks
         * it.
         */
        private volatile boolean running;
        private ScaleListener listener;

        SerialScaleReader(String path, int baudRate, int readTimeout) {
            this.path = path;
            // Zero or negative settings fall back to 9600 baud and 1000 ms. readTimeout is only
            // passed on with each weight and is not used for reading.
            this.baudRate = baudRate > 0 ? baudRate : 9600;
            this.readTimeout = readTimeout > 0 ? readTimeout : 1000;
        }

        @Override
        public void setListener(ScaleListener listener) {
            this.listener = listener;
        }

        @Override
        public void connect() {
            if (path.isEmpty()) {
                listener.onError("No serial scale set up.");
                return;
            }
            // When the port fails to open, its own message is reported and port stays null, which
            // start then reports as a connecting error.
            port = new SerialPort(new File(path), baudRate, 0, false);
            if (!port.Serial_Port_Ready) {
                listener.onError(port.ERROR_MESSAGE);
                port = null;
            }
        }

        @Override
        public void start() {
            if (port == null) {
                listener.onStatus(false, "Connecting Error");
                return;
            }
            running = true;
            listener.onStatus(true, "Starting");
            final InputStream in = port.getInputStream();
            // CR or LF ends a line, so the empty line between a CR and an LF is skipped. Bytes
            // past 256 in one line are dropped, and each line is parsed as soon as it ends.
            thread = new Thread(() -> {
                byte[] line = new byte[256];
                int len = 0;
                try {
                    int b;
                    // in.read() blocks, so clearing running ends the loop only once the next read
                    // returns.
                    while (running && (b = in.read()) != -1) {
                        if (b == '\n' || b == '\r') {
                            WeightData data = len > 0 ? ScaleParser.parseSerial(line, len) : null;
                            if (data != null) listener.onWeight(data, baudRate, readTimeout);
                            len = 0;
                        } else if (len < line.length) {
                            line[len++] = (byte) b;
                        }
                    }
                } catch (Exception e) {
                    // Errors are reported only while running, so a stop or disconnect produces
                    // none.
                    if (running) listener.onError(e.getMessage());
                }
                // Still running here means the stream ended or failed, so one not-running status
                // is sent.
                if (running) {
                    running = false;
                    listener.onStatus(false, "Error Reading Data");
                }
            }, "scale-serial");
            thread.start();
        }

        @Override
        public void stop() {
            // The early return keeps disconnect after a stop from sending a second status.
            if (!running) return;
            running = false;
            listener.onStatus(false, "Manually Stopped");
        }

        @Override
        public void disconnect() {
            stop();
            if (port != null) {
                port.close();
                port = null;
            }
        }
    }
}
