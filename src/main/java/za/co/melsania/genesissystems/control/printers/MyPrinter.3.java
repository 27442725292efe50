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
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.bluetooth.BTEscPosPrintHandler;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothConnection;
import za.co.melsania.genesissystems.control.printers.usb.UsbConnection;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * Sends ESC/POS slips to one printer over raw TCP (PRINTER_IP and PRINTER_PORT) or Bluetooth
 * (PRINTER_MACID). Every SparseArray result keeps the status at key 0, "0" for success and
 * "E-0001" for failure, and a message at key 1 that may be absent on success.
 */
public class MyPrinter {

    private final Context context;
    /**
     * Cached across calls: once set, the BTPrintData methods skip the paired-device lookup and the
     * permission check.
     */
    private BluetoothConnection SELECTED_BT;
    public BluetoothDevice mmDevice;
    private BTEscPosPrintHandler BT_HANDLER;
    private final String PRINTER_IP;
    private final String PRINTER_PORT;
    private final String PRINTER_MACID;

    public SparseArray<String> Print_Raw_Slip(String EscPos_Codes) {
        SparseArray<String> result = new SparseArray<>();

        Socket s = null;
        PrintWriter oos = null;
        try {
            if (!PRINTER_IP.isEmpty()) {
                // Allows network I/O on the calling thread, so a call from the main thread does
                // not throw NetworkOnMainThreadException. The policy stays in force for that
                // thread after return.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                s = new Socket(PRINTER_IP, Utils.String2Int(PRINTER_PORT));
                oos = new PrintWriter(s.getOutputStream());
                // println appends the platform line separator after the ESC/POS codes.
                oos.println(EscPos_Codes);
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
     * Opens a separate socket for each job. A failed job is recorded and the remaining jobs are
     * still sent. On full success only key 0 is set.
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
                        s = new Socket(PRINTER_IP, Utils.String2Int(PRINTER_PORT));
                        oos = new PrintWriter(s.getOutputStream());
                        oos.println(printJob.PRINT_BODY);
                        oos.close();
                        s.close();
                    } catch (Throwable t) {
                        EXP.append("ERROR:").append(t.getMessage()).append("\n");
                    }
                }

                // An empty list sends nothing and reports success.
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
            // Holds only the last job's writer and socket, since each iteration replaces them.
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
     * Asks for at most one missing permission per call and returns after the request, so it must
     * be called again after each answer to reach the next one. Request codes 1 to 4 tell the
     * answers apart: BLUETOOTH and BLUETOOTH_ADMIN before Android 12, BLUETOOTH_CONNECT and
     * BLUETOOTH_SCAN from Android 12 on.
     */
    public static void checkBluetoothPermissions(Activity activityContext) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH}, 1);
                    return;
                }
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 2);
                    return;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 3);
                    return;
                }
            }

            // Last check, so there is no return after the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activityContext, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 4);
                }
            }
        }

    /**
     * Checks the same per-version permission set that checkBluetoothPermissions requests.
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
     * Leaves mmDevice unchanged when no bonded device matches PRINTER_MACID.
     */
    private void openBT() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (null != bluetoothAdapter) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12+ requires the "Bluetooth_CONNECT" permission
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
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
     * Shared handler used by BTPrintData(String). Its callbacks only log.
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
     * Writes the whole buffer once and then closes the stream, so the same socket cannot take a
     * second write through it.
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

    public SparseArray<String> BTPrintData(List<MyPrintJob> myPrintJobList){
        SparseArray<String> result = new SparseArray<>();

        StringBuilder EXP = new StringBuilder();
        try {
            // The lookup runs only while nothing is cached. Any exception here leaves SELECTED_BT
            // null, which gives "No Printer Found".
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

            // System setting 301 set to "Y" (case ignored) sends a RESET to wake the printer
            // before the real jobs.
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 301).equalsIgnoreCase("Y")) {
                MyPrintJob WAKE_UP_PRINT = new MyPrintJob();
                WAKE_UP_PRINT.JOB_ID = "WAKE_UP_X";
                WAKE_UP_PRINT.PRINT_BODY = PrinterCommands.RESET();

                // Inserts into the caller's own list, so the list must accept add(0, ...) (a
                // fixed-size or unmodifiable list throws here), and the caller sees the extra
                // RESET job afterwards.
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

                // A "0" status only means handing the jobs to the handler did not throw. The print
                // outcome arrives later in onSuccess or onError, which only log it.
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
     * Uses the shared BT_HANDLER, created on first use, rather than a new handler per call.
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

            // With setting 301 on, the array is {RESET, codes}. With it off, it is {codes, null},
            // so a null trailing entry reaches getAsyncEscPosPrinter.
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
     * Prints test data over a direct RFCOMM socket instead of the ESC/POS handler. BT_MACID must
     * match a bonded device's address exactly, including case.
     */
    public SparseArray<String> BTPrintTest(String BT_MACID) {
        SparseArray<String> result = new SparseArray<>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ requires the "Bluetooth_CONNECT" permission
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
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

        // mmDevice is never cleared, so a device found by an earlier call is still used when
        // BT_MACID matches nothing now.
        if (mmDevice != null) {
            try {
                StringBuilder dataString = testData(null);
                // The standard Bluetooth Serial Port Profile UUID.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                BluetoothSocket socket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                socket.connect();
                if (socket.isConnected()) {
                    // Windows-1252 encoding produces one byte per character. Characters it cannot
                    // map are replaced.
                    result = sendDataBT(dataString.toString().getBytes("Cp1252"), socket);
                } else {
                    result.put(0,"E-0001");
                    result.put(1,"Failed to connect to Printer");
                }
            } catch (Exception e) {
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
     * Same test as BTPrintTest but sent through the ESC/POS handler. A match replaces the cached
     * SELECTED_BT, which the BTPrintData methods then reuse. With no match, the previously cached
     * connection is used.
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

                // Set as soon as the handler starts, before the print actually completes.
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

    private boolean RegisterUSBPrinter(UsbManager usbManager, UsbConnection selectedDevice) {
        try {
            Intent usbPermission = new Intent("za.co.melsania.genesissystems.USB_PERMISSION").setPackage(context.getPackageName());
            // On Android 12+ the PendingIntent must be mutable so UsbManager can add the device
            // and granted extras. The explicit package keeps a mutable intent allowed on newer
            // Android releases.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, usbPermission, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

            IntentFilter filter = new IntentFilter("za.co.melsania.genesissystems.USB_PERMISSION");
            // Not exported, so only this app's own broadcast reaches usbReceiver, and the action
            // must match the one in the intent above.
            ContextCompat.registerReceiver(context, usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            usbManager.requestPermission(selectedDevice.getDevice(), permissionIntent);
            // True means the permission request was posted, not that it was granted. The answer
            // arrives at usbReceiver.
            return true;
        }catch(Throwable t){
            t.fillInStackTrace();
            return false;
        }
    }

    /**
     * Receives the USB permission answer requested in RegisterUSBPrinter.
     */
    private final BroadcastReceiver usbReceiver;
}
