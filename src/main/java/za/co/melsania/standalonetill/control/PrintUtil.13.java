package za.co.melsania.standalonetill.control;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.control.printers.PrintJobManager;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Builds printer payloads for supplier-payment slips and hands print and cash-drawer requests to
 * the printer classes, reporting the outcome as a SparseArray with a code at key 0 and a message
 * at key 1.
 */
public class PrintUtil
{

        /**
         * Returns an empty builder when DocHeader is null. ReprintInd and the DocHeader and
         * HeaderData text fields are dereferenced directly, so a null among them raises an
         * exception that is caught, and the caller gets whatever was appended before it; a null
         * ReprintInd gives an empty builder.
         */
        public static StringBuilder CRDPayment_Slip(Bitmap LOGO, String ReprintInd, SysBranch MyBranch, CRDTxan DocHeader, CRDMaster HeaderData)
        {
            StringBuilder payload = new StringBuilder();
            int number_of_lines = 0;
            String myCharSet = "";
            boolean txt_only = false;
            boolean cut_paper = false;

            number_of_lines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));

            // A missing or non-positive setting falls back to 5 blank lines fed at the end of the
            // slip.
            if(number_of_lines <= 0)
            {
                number_of_lines = 5;
            }

            myCharSet = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS , 309);

            //get print ability
            txt_only =  Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS , 304)
                    .equalsIgnoreCase("Y");
            cut_paper =  Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS , 307)
                    .equalsIgnoreCase("Y");

            if(DocHeader != null) {
                try
                {

                    String myDelimeter = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
                    // An empty setting falls back to "*" for the separator lines.
                    if(myDelimeter.isEmpty())
                    {
                        myDelimeter = "*";
                    }

                    int myCharWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));

                    String ReprintTxt = "";

                    if(ReprintInd.equalsIgnoreCase("Y")) {
                        ReprintTxt = " RE-PRINT";
                    }

                    payload.append(PrinterCommands.RESET());
                    payload.append(MySlipTitle("*** SUPPLIER PAYMENT ***", ReprintTxt, LOGO));
                    if(MyBranch != null)
                    {
                        payload.append(MyBranchInfo(MyBranch));
                    }

                    if(!DocHeader.DocNo.isEmpty())
                    {
                        payload.append("Document No. :");

                        if(txt_only == false)
                        {
                            // Every boldOn is paired with a boldOff before the newline; dropping
                            // one would carry bold into the following lines.
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                        }

                        payload.append(DocHeader.DocNo);
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                        }
                        payload.append("\n");
                    }

                    if(!DocHeader.TranDate.isEmpty())
                    {
                        payload.append("Date  :");

                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                        }

                        payload.append(DocHeader.TranDate);
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                        }
                        payload.append("\n");
                    }

                    // Alignment 1 applies only to the separator line and is reset to 0 straight
                    // after it.
                    if(txt_only == false)
                    {
                        payload.append(PrinterCommands.V_ALIGN(1));
                    }
                    payload.append(Utils.CharReplicate(myDelimeter, myCharWidth));
                    payload.append("\n");
                    if(txt_only == false)
                    {
                        payload.append(PrinterCommands.V_ALIGN(0));
                    }

                    // When master data is supplied, its Account and Name are printed; otherwise
                    // only the transaction's Account is shown and no name appears.
                    if(HeaderData != null)
                    {
                        if(!HeaderData.Account.isEmpty())
                        {
                            payload.append("Account: ");
                            if(txt_only == false)
                            {
                                payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                            }
                            payload.append(HeaderData.Account);
                            if(txt_only == false)
                            {
                                payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                            }
                            payload.append("\n");
                        }
                        if(!HeaderData.Name.isEmpty())
                        {
                            payload.append("Name: ");
                            if(txt_only == false)
                            {
                                payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                            }
                            payload.append(HeaderData.Name);
                            if(txt_only == false)
                            {
                                payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                            }
                            payload.append("\n");

                        }
                    }
                    else {
                        if (!DocHeader.Account.isEmpty()) {
                            payload.append("Account: ");
                            if(txt_only == false)
                            {
                                payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                            }
                            payload.append(DocHeader.Account);
                            if(txt_only == false)
                            {
                                payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                            }
                            payload.append("\n");
                        }

                    }

                    if(!DocHeader.Reference.isEmpty())
                    {
                        payload.append("Reference: ");
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                        }
                        payload.append(DocHeader.Reference);
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                        }
                        payload.append("\n");

                    }

                    if(!DocHeader.Details.isEmpty())
                    {
                        payload.append("Details: ");
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                        }
                        payload.append(DocHeader.Details);
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                        }
                        payload.append("\n");

                    }
                    if(txt_only == false)
                    {
                        payload.append(PrinterCommands.V_ALIGN(1));
                    }
                    payload.append(Utils.CharReplicate(myDelimeter, myCharWidth));
                    payload.append("\n");
                    if(txt_only == false)
                    {
                        payload.append(PrinterCommands.V_ALIGN(0));
                    }

                    // Alignment 2 stays in effect for the total and tendered lines until it is
                    // reset at the barcode block, which only runs when formatting is enabled.
                    if(txt_only == false)
                    {
                        payload.append(PrinterCommands.V_ALIGN(2));
                    }

                    // The amount is sized to 12 characters so totals line up, then the whole line
                    // is sized to the slip width; "Final Total: " is 13 characters, so with a
                    // width of 32 the text fills 25 and the line is sized to 32.
                    payload.append(Utils.FullSizeString("Final Total: " + Utils.FullSizeString(Utils.format2Decimal(DocHeader.Amount), " ", 12), " ", myCharWidth));
                    payload.append("\n");

                    payload.append("\n");
                    payload.append("\n");

                    // Only these two transaction types print a tendered line, and both show the
                    // same Amount as the total.
                    if(DocHeader.TxTp.equalsIgnoreCase("CRDPMC"))
                    {
                        payload.append(Utils.FullSizeString("TENDERED CASH: " + Utils.FullSizeString(Utils.format2Decimal(DocHeader.Amount), " ", 12), " ", myCharWidth));
                        payload.append("\n");
                    }
                    else if(DocHeader.TxTp.equalsIgnoreCase("CRDPMT"))
                    {
                        payload.append(Utils.FullSizeString("TENDERED: " + Utils.FullSizeString(Utils.format2Decimal(DocHeader.Amount), " ", 12), " ", myCharWidth));
                        payload.append("\n");
                    }

                    payload.append("\n");
                    payload.append("\n");
                    payload.append("\n");
                    payload.append("Signature : _____________________") ;
                    payload.append("\n");

                    if(txt_only == false)
                    {
                        payload.append(PrinterCommands.V_ALIGN(0));
                        payload.append(PrinterCommands.V_ALIGN(1));

                        if (!DocHeader.DocNo.isEmpty())
                        {
                            // The barcode value is "61" followed by DocNo sized to 10 with "0",
                            // and it is printed only when formatting is on and a document number
                            // exists.
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(DocHeader.DocNo, "0", 10), 4, 80, 3, 2)));
                            payload.append("\n");
                        }

                        payload.append(PrinterCommands.V_ALIGN(0));
                    }

                    payload.append("PRINT TIME: ");
                    payload.append(GENESIS.DTO.format(new Date()));
                    payload.append(" [");
                    payload.append(GENESIS.CURRENT_USERCODE);
                    payload.append("]\n");
                    // Blank lines are fed before the optional cut so the printed text is advanced
                    // past the printer head.
                    payload.append(Utils.CharReplicate("\n", number_of_lines));
                    if( cut_paper == true)
                    {
                        // append returns the same builder, so this assignment does not replace the
                        // payload.
                        payload = payload.append(PrinterCommands.CUT_PAPER());
                    }
                }
                catch (Exception ex)
                {
                    ex.fillInStackTrace();
                }
            }
            return payload;
        }

        /**
         * A "0"/"Send" result only means the job was queued with PrintJobManager, not that it
         * printed; any exception while queueing returns "EX" with its message.
         */
        public static SparseArray<String> Print(MyAppActivity appActivity, MyPrinter Printer_Btn, String GoodID_Txt, StringBuilder payload, String DocID )
        {
            try
            {
                if (Printer_Btn == null) {
                    Printer_Btn = new MyPrinter(appActivity);
                }

                PrintJobManager.enqueuePrintJob(appActivity, payload.toString(), DocID , GoodID_Txt);
                SparseArray<String> retur = new SparseArray<String>();
                retur.put(0, "0");
                retur.put(1, "Send");
                return retur;
            }
            catch (Exception ex) {
                SparseArray<String> retur = new SparseArray<String>();
                retur.put(0, "EX");
                retur.put(1, ex.getMessage());
                return retur;
            }
        }

        public static SparseArray<String> PrintJobs(MyAppActivity appActivity, hubDB dbHub, MyPrinter Printer_Btn, String GoodID_Txt, List<MyPrintJob> payloads)
        {
            try
            {
                if (Printer_Btn == null) {
                    Printer_Btn = new MyPrinter(appActivity);
                }
                // A null payloads list throws here and is reported as "EX".
                Log.e("PRINT_JOB", "TOTAL PRINT:" + payloads.size());
                PrintJobManager.enqueuePrintJobs(appActivity, dbHub, payloads, GoodID_Txt);
                SparseArray<String> retur = new SparseArray<String>();
                retur.put(0, "0");
                retur.put(1, "Send");
                return retur;
            }
            catch (Exception ex) {
                SparseArray<String> retur = new SparseArray<String>();
                retur.put(0, "EX");
                retur.put(1, ex.getMessage());
                return retur;
            }
        }

        /**
         * Printer_Btn must be non-null; a null or a failing drawer call shows a short toast and
         * returns "x" rather than "EX", so callers have to check the code this method uses.
         */
        public static SparseArray<String> OpenDrawer(MyAppActivity appActivity, MyPrinter Printer_Btn,String AppCashDrawer, boolean isDebug_Mode)
        {
            try {
                Printer_Btn.OpenCashBox(AppCashDrawer);
                SparseArray<String> retur = new SparseArray<String>();
                retur.put(0, "0");
                retur.put(1, "Done");
                return retur;
            } catch (Exception ex) {
                Toast.makeText(appActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                SparseArray<String> retur = new SparseArray<String>();
                retur.put(0, "x");
                retur.put(1, ex.getMessage());
                return retur;
            }

        }

}
