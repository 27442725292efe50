package za.co.melsania.genesissystems.control.printers;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.util.SparseArray;
import java.io.File;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.List;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.usb.UsbConnection;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.control.serialports.SerialPort;
import za.co.melsania.genesissystems.model.MyPrintJob;

public class MyPrinter {

    private final Context context;

    private final int PRINTER_VENDOR_ID;
    private final int PRINTER_PRODUCT_ID;

    private final String PRINTER_SERIAL_PATH;
    /**
     * Not final; printSerialDemo treats -1 as unset, while printSerial refuses any value of zero
     * or less.
     */
    private int PRINTER_SERIAL_BAUDRATE;

    /**
     * Every printUsb call appends to this list; nothing in this class removes jobs.
     */
    private final List<MyPrintJob> PRINT_JOBS;

    /**
     * Status layout: key 0 holds a code and key 1 a message. "0" means connected, "1" means no
     * printer or no UsbManager, and "X" means RegisterUSBPrinter returned false. productId and
     * vendorId only label the job; the connection used is always the first connected USB printer.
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
            // The job is queued before RegisterUSBPrinter is called, so it stays in PRINT_JOBS
            // whether or not registration succeeds.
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

    public SparseArray<String> printUsb(String printJobId, String printBody){
        SparseArray<String> printerStatus = new SparseArray<>();
        UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(context);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbConnection != null && usbManager != null) {
            MyPrintJob testJob = new MyPrintJob();
            // printJobId must not be null, since the NullPointerException is not caught here. An
            // empty id is replaced by a fresh transaction id.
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

    public SparseArray<String> printUsb(List<MyPrintJob> printJobs){
        SparseArray<String> printerStatus = new SparseArray<>();
        UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(context);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbConnection != null && usbManager != null) {
            for (MyPrintJob job : printJobs){
                // The caller's job objects are changed in place: any product and vendor ids they
                // carried are overwritten with this printer's. An empty list still triggers
                // registration.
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

    private SerialPort mSerialPort;

    /**
     * Opens /dev/ttyS1 at 115200 on first use only. After that, whatever port is in mSerialPort is
     * returned, including one opened on another path by the print methods.
     */
    public SerialPort getPrintSerialPort() throws SecurityException, InvalidParameterException {
        if (mSerialPort == null) {

            mSerialPort = new SerialPort(new File("/dev/ttyS1"), 115200, 0, true);

        }
        return mSerialPort;
    }

    protected OutputStream mOutputStream_Serial;

    /**
     * Uses the same key 0 code / key 1 message layout. "99999" marks any thrown error, and a port
     * that is not ready reports its own ERROR_CODE and ERROR_MESSAGE.
     */
    private SparseArray<String> initSerial(){
        SparseArray<String> initStatus = new SparseArray<>();
        try {
            mSerialPort = getPrintSerialPort();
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
            // initSerial goes through getPrintSerialPort, which returns the existing mSerialPort
            // when one is set. So the retry reuses that same port object and only opens /dev/ttyS1
            // at 115200 when the field is null.
            initSerial();
            try {
                mOutputStream_Serial.write(byteData);
            } catch (Throwable ex) {
                e.fillInStackTrace();
            }
            return false;
        }
    }

    public void closeSerialPort(){
        // A port that never became ready is left open and kept in the field.
        if (mSerialPort != null){
            if (mSerialPort.Serial_Port_Ready) {
                mSerialPort.close();
                mSerialPort = null;
            }
        }
    }

    public SparseArray<String> printSerialDemo(String path, int baudrate, Bitmap pictureToPrint){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            mSerialPort = new SerialPort(new File(path), baudrate, 0, true);
            if(mSerialPort.Serial_Port_Ready){
                mOutputStream_Serial = mSerialPort.getOutputStream();
                // "Done" below means the port opened; the boolean returned by serialWrite does not
                // change the status.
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
            // The stream is closed and cleared before the port, so a later call never writes
            // through a stream of a closed port.
            if (mOutputStream_Serial != null) {
                try {
                    mOutputStream_Serial.close();
                    mOutputStream_Serial = null;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            // The port is set to null only when it was ready and close() did not throw. A port
            // that never became ready stays in mSerialPort, and getPrintSerialPort will hand it
            // back next time.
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

    public SparseArray<String> printSerialDemo(Bitmap pictureToPrint){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            // InvalidParameterException carries no message, so the status becomes "99999" with the
            // "Failed to connect to serial[...]" text. Only -1 counts as unset here, whereas
            // printSerial rejects any baud rate of zero or less.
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
     * Only Exception is caught here, unlike the other serial methods, so an Error thrown while
     * printing reaches the caller after the finally block runs.
     */
    public SparseArray<String> printSerial(String stringToPrint){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            // The early returns still run finally, which closes any stream or port an earlier call
            // left in the fields.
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

    public SparseArray<String> printSerial(List<MyPrintJob> printJobList){
        SparseArray<String> printerStatus = new SparseArray<>();
        try {
            // "999" and "998" are returned before any port is opened, so they never come from the
            // serial driver.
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
                // All jobs go through the one opened port in list order. A job whose PRINT_BODY is
                // null throws, the remaining jobs are skipped, and the whole call reports "99999".
                for (MyPrintJob job : printJobList) {
                    Log.w("MY-PRINTER", "Printing: " + job.JOB_ID);
                    // Cp1252 gives one byte per character; characters it cannot map are replaced
                    // rather than raising an error.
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

}
