/*
 * Drives a printer exposed by a bound remote service, plus a cash drawer and a power status that
 * are read through device nodes. initPrint binds the service through InnerPrinterManager; the
 * connection callback stores the remote interface in a static field and probes whether a printer
 * answers, and disconnection clears that field. Raw data, line feeds and speed are forwarded to
 * the interface only when it is present, and raw data and line feeds also need the head check to
 * return nonzero. One shared callback receives every remote call, and paper usage and speed are
 * kept in global system settings.
 */
package za.co.melsania.genesissystems.control.printers.ap80;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Locale;

import za.co.melsania.genesissystems.control.printers.printerservice.IPrinterCallback;
import za.co.melsania.genesissystems.control.printers.printerservice.IPrinterService;

public class AP80PrintHelper extends AbstractPrinter {
    private static final String TAG = "AP80PrintHelper";
    private static final int ATTRIBUTES_NULL = -1;
    private static final int DEFAULT_PAPER_WIDTH = 80;
    private static final int DEFAULT_PAPER_WIDTH2 = 58;
    private static final int TYPEFACE_NOMAL = 0;
    private static final int TYPEFACE_BOLD = 1;
    private static final int UNDERLINE_DISABLE = 0;
    private static final int UNDERLINE_ENABLE = 1;
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int DEFAULT_LINE_SPACE = 16;
    private static final long EXPENDPAPER_DEFAULT = 0L;
    private static final String CASH_BOX_NODE = "/sys/class/cashbox_class/xc_cashbox_open";
    private static final String FLAG_AUTO_CUT = "/sys/devices/platform/device_info/PRINT_EN";
    private static final String KEY_PRINTER_SPEED_LEVEL = "key_printer_speed_level";

    /**
     * Shared by every instance. It is null until the service connects and null again after it
     * disconnects, so each method checks it before calling out.
     */
    public static IPrinterService mIPrinterService;

    private static final int NoKozenPrinter = 0;
    private static final int CheckKozenPrinter = 1;
    private static final int FoundKozenPrinter = 2;
    private static final int LostKozenPrinter = 3;
    /**
     * Printer status: it starts at the checking value, becomes none when binding fails or the
     * probe says no, becomes found when the probe succeeds, and becomes lost on disconnect.
     */
    public static int kozenPrinter = CheckKozenPrinter;

    /**
     * Eagerly created instance that getInstance returns.
     */
    private static final AP80PrintHelper helper = new AP80PrintHelper();
    public static AP80PrintHelper getInstance() {
        return helper;
    }

    /**
     * One callback is passed to every remote call. It only logs exceptions, progress and
     * completion, so results reach callers only through return values.
     */
    private static final IPrinterCallback mCallback = new IPrinterCallback.Stub() {

        @Override
        public void onStart() throws RemoteException {

        }

        @Override
        public void onException(int code, String msg) throws RemoteException {
            Log.i(TAG, "onException code = " + code + " msg = " + msg);
        }

        @Override
        public void onLength(long current, long total) throws RemoteException {
            Log.i(TAG, "onLength current = " + current + " total = " + total);
        }

        @Override
        public void onComplete() throws RemoteException {
            Log.i(TAG, "onComplete");
        }
    };

    /**
     * Separate from the base class's context and set on every initPrint call. The speed and
     * paper-usage settings read it, so they need initPrint to have run first.
     */
    private Context mContext;

    private final String XCHENG_PRINT_CONSUMPTIONPAPER = "xcheng_print_consumptionpaper";

    @Override
    public void initPrint(Context paramContext) {
        super.initPrint(paramContext);
        try {
            mContext = paramContext;
            // Binding is asynchronous: the result only says whether a matching service was found,
            // and the remote interface arrives later through innerPrinterCallback.
            boolean bindResult = InnerPrinterManager.getInstance().bindService(paramContext, innerPrinterCallback);
            Log.i(TAG, "initIPrinterService ret:" + bindResult);
            if (!bindResult)
                this.kozenPrinter = NoKozenPrinter;

        } catch (InnerPrinterException e) {
            // Thrown only for a null context or callback. It is swallowed, which leaves the
            // service unbound and the status unchanged.
            e.fillInStackTrace();
        }
    }

    private static byte[] all_tx = new byte[0];

    /**
     * 发送原始指令
     */
    @Override
    public void sendRawData(byte[] text) {
        super.sendRawData(text);
        if (mIPrinterService != null) {
            // A nonzero head check means the bytes are sent; with 0 they are dropped without any
            // error.
            if (isPrinterFilpOpen() != 0) {
                try {
                    mIPrinterService.sendPackageData(text);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }
    }

    //default speed
    @Override
    public int getSpeed() {
        int speed = 1;
        try {
            // Throws when the setting was never written, and then the level stays 1. A null
            // context before initPrint also ends up in the catch.
            speed = Settings.Global.getInt(mContext.getContentResolver(), KEY_PRINTER_SPEED_LEVEL);
        } catch (Exception e) {

        }
        return speed;
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        if (mIPrinterService != null) {
            Log.i("WYL", "setSpeed level:" + speed);
            try {
                // Unlike raw data and line feeds, the speed is sent without the head check.
                mIPrinterService.setPrinterSpeed(speed, mCallback);
            } catch (RemoteException e) {
                Log.i("WYL", "setSpeed e:" + e);
                handleRemoteException(e);
            }
        }
    }

    @Override
    public void lineFeed(int lineNumber) {
        Log.i("LPD", "lineFeed start");
        super.lineFeed(lineNumber);
        if (mIPrinterService != null) {
            if (isPrinterFilpOpen() != 0) {
                try {
                    mIPrinterService.printWrapPaper(lineNumber, mCallback);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                Log.i("LPD", "lineFeed end");
            }
        }
    }

    @Override
    public int isPrinterFilpOpen() {
        if (mIPrinterService == null) {
            Log.i(TAG, "isPrinterFilpOpen mIPrinterService == null");
            return 0;
        }
        try {
            // The service's status code is returned unchanged. Here 0 also stands for no service
            // or a failed call, and callers read 0 as not ready.
            return mIPrinterService.printerHSStart(mCallback);
        } catch (RemoteException e) {
            Log.i(TAG, "isPrinterFilpOpen e:" + e);
            e.fillInStackTrace();
            return 0;
        }
    }


    @Override
    public void printStart() {
        if (mIPrinterService == null) {
            Log.i(TAG, "isPrinterFilpOpen mIPrinterService == null");
            return;
        }
        // The buffer is cleared on both paths, so buffered bytes are never kept for a later
        // attempt. When the head check passes, sendRawData repeats that check before sending.
        if (isPrinterFilpOpen() == 0) {
            all_tx = new byte[0];
        } else {
            try {
                sendRawData(all_tx);
                all_tx = new byte[0];
            } catch (Exception e) {
                Log.i(TAG, "printStart e:" + e);
                e.fillInStackTrace();
            }
        }
    }

    private byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length+byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    @Override
    public int getPrinterState(Context paramContext) {
        if (mIPrinterService == null)
            return 0;
        try {
            // Returns 0 when the service is absent or the call fails, the same value as the base
            // default.
            return mIPrinterService.updatePrinterState(mCallback);
        } catch (RemoteException e) {
            e.fillInStackTrace();
            return 0;
        }
    }

    @Override
    public void openCashBox() {
        // Writes the decimal text "1" to the drawer's device node, and any failure is swallowed.
        write(CASH_BOX_NODE, 1);
    }

    @Override
    public String getCashBoxStatus() {
        String status = "unknown";
        // A node value of "1" gives close and "0" gives open. Anything else, including the empty
        // string that read returns on an I/O error, gives unknown.
        if (read(CASH_BOX_NODE).equals("1")) status = "close";
        else if (read(CASH_BOX_NODE).equals("0")) status = "open";
        return status;
    }

    @Override
    public long getExpendPaper() {
        // Paper usage counter kept in global settings; it reads 0 when it was never written.
        return Settings.Global.getLong(mContext.getContentResolver(), XCHENG_PRINT_CONSUMPTIONPAPER, EXPENDPAPER_DEFAULT);
    }

    @Override
    public void resetExpendPaper() {
        Settings.Global.putLong(mContext.getContentResolver(), XCHENG_PRINT_CONSUMPTIONPAPER, 0);
    }

    private final String XC_PRINT_DC = "sys/class/xc_print/xc_print_dc_exsit";
    @Override
    public boolean getDCChargingStatus() {
        String dc_state = read(XC_PRINT_DC);
        Log.i(TAG,"getDCchargingstatus dc_state" +dc_state);
        // True only when the node's first line is exactly "1".
        if (dc_state.equals("1")) return true;
        else return false;
    }

    /**
     * Being static synchronized, writes and reads of device nodes run one at a time on the class
     * lock. The value is written as decimal text and every exception is swallowed.
     */
    private static synchronized void write(String port, int value) {
        try {
            File ioPort = new File(port);
            FileWriter mFwriter = new FileWriter(ioPort);
            mFwriter.write(String.valueOf(value));

            mFwriter.flush();
            mFwriter.close();
        } catch(Exception e) {
            e.fillInStackTrace();
        }
    }

    private static synchronized String read(String port) {
        // Returns the node's first line, or the empty string when opening or reading fails.
        // try-with-resources closes the whole reader chain.
        String value = "";
        try (FileInputStream fis = new FileInputStream(port);
             InputStreamReader isr = new InputStreamReader(fis);
             BufferedReader reader = new BufferedReader(isr, 1024)) {
            value = reader.readLine();
        } catch(Exception e) {
            e.fillInStackTrace();
        }

        return value;
    }

    private void handleRemoteException(RemoteException e) {
        //ignore
    }

    private static void checkIPrinterService(IPrinterService iPrinterService) {
        // Called from onConnected after the static service field is set, because hasPrinter
        // queries that field.
        kozenPrinter = hasPrinter(iPrinterService) ? FoundKozenPrinter : NoKozenPrinter;
    }

    private final InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(IPrinterService service) {
            Log.i(TAG, "innerPrinterCallback onConnected");
            // Must come before the probe below, which reads this field.
            mIPrinterService = service;
            checkIPrinterService(service);
        }

        @Override
        protected void onDisconnected() {
            mIPrinterService = null;
            // Lost is kept distinct from none, which is set only when binding or the probe fails.
            kozenPrinter = LostKozenPrinter;
        }
    };

    private static boolean hasPrinter(IPrinterService iPrinter) {
        boolean isMatching = false;
        if (iPrinter == null) return false;
        try {
            // The probe uses the static field, which onConnected has already set to the same
            // service.
            isMatching = mIPrinterService.printerPaper(mCallback);
        } catch (RemoteException e) {
            // When the remote probe fails, presence is decided by whether the upper-cased device
            // serial contains the marker string.
            isMatching = Build.SERIAL.toUpperCase(Locale.ENGLISH).contains("V1");
        }
        return isMatching;
    }
}
