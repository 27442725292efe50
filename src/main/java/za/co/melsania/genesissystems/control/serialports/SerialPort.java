package za.co.melsania.genesissystems.control.serialports;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial device file (/dev/ttyS*, /dev/ttyUSB*) opened for reading and writing. The constructor
 * does not throw: Serial_Port_Ready tells whether the port opened, ERROR_CODE and ERROR_MESSAGE
 * why not. The line speed is the one the device node is set to; Java alone cannot change it.
 */
public class SerialPort {
    private static final String TAG = "SERIAL-PORT";
    public boolean Serial_Port_Ready = false;
    public String ERROR_CODE = "";
    public String ERROR_MESSAGE = "";
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    /**
     * trySu asks su to open the node to everyone when this app may not read or write it.
     */
    public SerialPort(File device, int baudrate, int flags, boolean trySu) {
        if (!device.exists()) {
            ERROR_CODE = "E-SP01";
            ERROR_MESSAGE = "Serial port[" + device.getAbsolutePath() + "] not found.";
            return;
        }
        if ((!device.canRead() || !device.canWrite()) && trySu) {
            try {
                Process su = Runtime.getRuntime().exec(new String[]{"su", "-c", "chmod 666 " + device.getAbsolutePath()});
                su.waitFor();
            } catch (Exception e) {
                Log.w(TAG, "su: " + e.getMessage());
            }
        }
        if (!device.canRead() || !device.canWrite()) {
            ERROR_CODE = "E-SP02";
            ERROR_MESSAGE = "No permission to open serial port[" + device.getAbsolutePath() + "].";
            return;
        }
        try {
            mFileInputStream = new FileInputStream(device);
            mFileOutputStream = new FileOutputStream(device, true);
            Serial_Port_Ready = true;
            Log.i(TAG, "Opened " + device.getAbsolutePath() + " at " + baudrate + " (flags " + flags + ")");
        } catch (IOException e) {
            close();
            ERROR_CODE = "E-SP03";
            ERROR_MESSAGE = "Failed to open serial port[" + device.getAbsolutePath() + "]: " + e.getMessage();
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            if (mFileInputStream != null) mFileInputStream.close();
        } catch (IOException e) {
            e.fillInStackTrace();
        }
        try {
            if (mFileOutputStream != null) mFileOutputStream.close();
        } catch (IOException e) {
            e.fillInStackTrace();
        }
        mFileInputStream = null;
        mFileOutputStream = null;
    }
}
