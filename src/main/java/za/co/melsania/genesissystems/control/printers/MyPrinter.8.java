package za.co.melsania.genesissystems.control.printers;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import java.util.List;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.printers.ap80.AP80PrintHelper;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Bridges the app to physical printers (SUNMI, USB, serial, Bluetooth, network).
 */
public class MyPrinter {
    private final Context context;
    private boolean PRINTER_CASH_DRAWER;

    private AP80PrintHelper ap80PrintHelper;

    /**
     * Tries the AP80 helper first. A missing helper, an exception, or an empty or "unknown" drawer
     * status all fall through to the queued ESC/POS command below.
     */
    public boolean OpenCashBox(String Msg) {
        try {
            if (ap80PrintHelper!=null){
                ap80PrintHelper.openCashBox();
                String cashBoxStatus = ap80PrintHelper.getCashBoxStatus();
                // A null status throws here and is caught, so it also leads to the fallback.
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
            // Without the cash drawer flag there is no fallback, so the AP80 path is the only way
            // to return true.
            if (!PRINTER_CASH_DRAWER) return false;
            // The reset goes ahead of the drawer pulse in the same payload.
            String OpenCashDrawer = PrinterCommands.RESET()+PrinterCommands.OPEN_CASHDRAWER();
            try {
                // True here means the command was queued, not that the drawer opened.
                PrintJobManager.enqueuePrintJob(context, OpenCashDrawer, "OPEN_DRAWER", Msg);
                return true;
            } catch (Exception e3) {
                e3.fillInStackTrace();
                return false;
            }
        } catch (Exception _ex) {
            _ex.fillInStackTrace();
        }
        return false;
    }

    /**
     * Slot 0 holds "0" on success or "EX" on failure, and slot 1 holds the message. Printer type
     * is matched case-insensitively.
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
                // SERVICE reports success without sending anything to a printer.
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
     * "Send" only confirms the jobs were queued. A null list fails at size() and comes back as
     * "EX".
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
