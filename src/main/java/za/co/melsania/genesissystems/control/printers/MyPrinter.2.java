package za.co.melsania.genesissystems.control.printers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.sunmi.printerx.PrinterSdk;
import com.sunmi.printerx.SdkException;
import com.sunmi.printerx.api.PrintResult;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.devices.DeviceConnection;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * Sends print output to Sunmi built-in printers, to network ESC/POS printers over a raw socket, or
 * to the Android print framework through a WebView.
 */
public class MyPrinter {
    private final Context context;

//    SUNMI INTERNAL PRINTER
    public PrinterSdk.Printer SunmiDefPrinter;
    public PrinterSdk sunmiPrinter;
    public SunmiPrinterService woyouService;
    private WebView mWebView;

    private final int PRINTER_WAIT_PERIOD;
    public final List<PrintJob> printJobs;
    public final InnerResultCallback callback;
    private int SLIP_LINE_CHAR_TOTALS, SLIP_PRINTER_DPI;
    private float SLIP_PRINTER_WIDTH;

    public AsyncEscPosPrinter getAsyncEscPosPrinter(@NonNull DeviceConnection printerConnection, @NonNull String textToPrint) {
        // All three overloads build the printer from this instance's slip DPI, width in mm,
        // characters per line and wait period. Only what gets queued differs.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, SLIP_PRINTER_DPI, SLIP_PRINTER_WIDTH, SLIP_LINE_CHAR_TOTALS, PRINTER_WAIT_PERIOD);
        Log.w("PRINTER SET", printer.printerNbrCharactersPerLine + " CHARS");
        Log.w("PRINTER SET", printer.printerWidthMM + " WIDTH");
        return printer.setTextsToPrint(new String[]{textToPrint});
    }

    public AsyncEscPosPrinter getAsyncEscPosPrinter(@NonNull DeviceConnection printerConnection, @NonNull String[] textToPrint) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, SLIP_PRINTER_DPI, SLIP_PRINTER_WIDTH, SLIP_LINE_CHAR_TOTALS, PRINTER_WAIT_PERIOD);
        Log.w("PRINTER SET", printer.printerNbrCharactersPerLine + " CHARS");
        Log.w("PRINTER SET", printer.printerWidthMM + " WIDTH");
        return printer.setTextsToPrint(textToPrint);
    }

    public AsyncEscPosPrinter getAsyncEscPosPrinter(@NonNull DeviceConnection printerConnection, @NonNull MyPrintJob[] mPrintJobs) {
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, SLIP_PRINTER_DPI, SLIP_PRINTER_WIDTH, SLIP_LINE_CHAR_TOTALS, PRINTER_WAIT_PERIOD);
        Log.w("PRINTER SET", printer.printerNbrCharactersPerLine + " CHARS");
        Log.w("PRINTER SET", printer.printerWidthMM + " WIDTH");
        return printer.setJobsToPrint(mPrintJobs);
    }

    /**
     * Returns 2 for barcodes of 12 or more characters and 7 for shorter ones, including the empty
     * string. A null barcode throws inside the try and yields 4.
     */
    public int getSumniBarcodeSymbology(String barcode) {
        int SymbCode = 7;
        try {
            if (barcode.length() >= 12) {
                SymbCode = 2;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // no barcode given
            SymbCode = 4;
        }
        return SymbCode;
    }

    protected boolean iniSunmi() {
        try {
            // Binding is asynchronous. woyouService stays null until onConnected runs, so calls
            // made straight after this method fall through to the PrinterSdk paths.
            InnerPrinterManager.getInstance().bindService(context,
                    new InnerPrinterCallback() {
                        @Override
                        protected void onConnected(SunmiPrinterService service) {
                            if (service != null) {
                                woyouService = service;
                            }
                        }

                        @Override
                        protected void onDisconnected() {
                        }
                    });

        } catch (Throwable e) {
            e.fillInStackTrace();
        }

        boolean found = false;
//        NEW PRINTER SDK
        try {
            sunmiPrinter = PrinterSdk.getInstance();
            if (sunmiPrinter != null) {
                // Marks the device as Sunmi as soon as the SDK instance exists, whether or not a
                // printer is reported later.
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        // The default printer is cached, so later calls send to it directly
                        // instead of looking it up again.
                        SunmiDefPrinter = printer;
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
            }
            if (sunmiPrinter != null) {
                found = true;
            }
        } catch (Throwable ex) {
        }
        // Returns true whenever the PrinterSdk instance exists. At that point neither the default
        // printer nor the legacy service has been delivered, because both arrive later through
        // callbacks, so true does not mean a printer is ready.
        return found;
    }

    /**
     * TESTS ALL SUNMI PRINTER LIBRARIES
     *
     * @return SPARRAY RESULT TO CALLER
     */
    public SparseArray<String> TestPrint() {
        // Key 0 holds the status, either "0" or an error code such as "E-0001". Key 1, when set,
        // holds the message.
        SparseArray<String> response = new SparseArray<>();

        // No logo bitmap is passed for the Sunmi test.
        final StringBuilder testMsg = testData(null);

        try {
            // Cp1252 gives one byte per character. Characters outside that code page become the
            // charset's replacement byte rather than throwing.
            byte[] data = testMsg.toString().getBytes("Cp1252");

//            OLD PRINTER SDK
            if (woyouService != null) {
                // The order is init, open buffer, send, commit. The data goes into the buffer and
                // is released by commitPrinterBuffer.
                woyouService.printerInit(callback);
                woyouService.enterPrinterBuffer(true);
                woyouService.sendRAWData(data, callback);
                woyouService.commitPrinterBuffer();
                Log.e("MY-PRINTER", "SERVICE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (SunmiDefPrinter != null) {
                SunmiDefPrinter.commandApi().sendEscCommand(data);
                Log.e("MY-PRINTER", "LIVE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (sunmiPrinter != null) {
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        SunmiDefPrinter = printer;
                        try {
                            byte[] data = testMsg.toString().getBytes("Cp1252");
                            SunmiDefPrinter.commandApi().sendEscCommand(data);
                            Log.e("MY-PRINTER", "SUB LIVE SUNMI PRINTER SEND");
                        } catch (Exception ex) {
                            Log.e("MY-PRINTER", Objects.requireNonNull(ex.getMessage()));
                        }
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
                // Here "0" means the lookup was started, not that anything printed. The send
                // happens later in onDefPrinter, and its failures are only logged.
                response.put(0, "0");
                return response;
            }

            response.put(0, "E-0001");
            response.put(1, "Printer Not Supported!!");
            return response;

        } catch (@NonNull SdkException ex) {
            try {
                Log.e("MY-PRINTER", "SDK SUNMI ERROR:" + Objects.requireNonNull(ex.getMessage()));
                if (woyouService != null) {
                    byte[] data = testMsg.toString().getBytes("Cp1252");
                    woyouService.printerInit(callback);
                    woyouService.enterPrinterBuffer(true);
                    woyouService.sendRAWData(data, callback);
                    woyouService.commitPrinterBuffer();
                    response.put(0, "0");
                } else {
                    sunmiPrinter = PrinterSdk.getInstance();
                    if (sunmiPrinter != null) {
                        GENESIS.IS_SUNMI_DEVICE = "Y";
                        // In this fallback nothing is put at key 0 before the method returns. An
                        // error from the callback is written into the already returned array
                        // later, so the caller may see an empty result.
                        sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                            @Override
                            public void onDefPrinter(PrinterSdk.Printer printer) {
                                SunmiDefPrinter = printer;
                                try {
                                    byte[] data = testMsg.toString().getBytes("Cp1252");
                                    SunmiDefPrinter.commandApi().sendEscCommand(data);
                                } catch (Exception ex2) {
                                    response.put(0, "E-0003");
                                    response.put(1, ex2.getMessage());
                                }
                            }

                            @Override
                            public void onPrinters(List<PrinterSdk.Printer> list) {
                            }
                        });
                    }

                }
            } catch (Exception ex1) {
                ex1.fillInStackTrace();
                response.put(0, "E-0003");
                response.put(1, ex1.getMessage());
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0003");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * TESTS SUNMI PRINTER LIBRARIES & PRINT
     *
     * @param PRINT_DOC Complete Esc Document
     * @return SPARRAY RESULT TO CALLER
     */
    public SparseArray<String> Print_woyou_raw(@NonNull String PRINT_DOC) {
        SparseArray<String> response = new SparseArray<>();

        try {
            byte[] data = PRINT_DOC.getBytes("Cp1252");

            if (woyouService != null) {
                woyouService.printerInit(callback);
                woyouService.enterPrinterBuffer(true);
                woyouService.sendRAWData(data, callback);
                woyouService.commitPrinterBuffer();
                Log.e("MY-PRINTER", "SERVICE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (SunmiDefPrinter != null) {
                SunmiDefPrinter.commandApi().sendEscCommand(data);
                Log.e("MY-PRINTER", "LIVE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            if (sunmiPrinter != null) {
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        SunmiDefPrinter = printer;
                        try {
                            byte[] data = PRINT_DOC.getBytes("Cp1252");
                            SunmiDefPrinter.commandApi().sendEscCommand(data);
                            Log.e("MY-PRINTER", "SUB LIVE SUNMI PRINTER SEND");
                        } catch (Exception ex) {
                            Log.e("MY-PRINTER", Objects.requireNonNull(ex.getMessage()));
                        }
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
                response.put(0, "0");
                return response;
            }

            //Fall Back !
            response.put(0, "E-0001");
            response.put(1, "Printer Not Supported!!");
            return response;

        } catch (@NonNull SdkException ex) {

//            Fall Back !
            try {
                Log.e("MY-PRINTER", "SDK SUNMI ERROR:" + Objects.requireNonNull(ex.getMessage()));
                if (woyouService != null) {
                    byte[] data = PRINT_DOC.getBytes("Cp1252");
                    woyouService.printerInit(callback);
                    woyouService.enterPrinterBuffer(true);
                    woyouService.sendRAWData(data, callback);
                    woyouService.commitPrinterBuffer();
                    response.put(0, "0");
                } else {

                    sunmiPrinter = PrinterSdk.getInstance();
                    if (sunmiPrinter != null) {
                        GENESIS.IS_SUNMI_DEVICE = "Y";
                        sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                            @Override
                            public void onDefPrinter(PrinterSdk.Printer printer) {
                                SunmiDefPrinter = printer;

                                try {
                                    byte[] data = PRINT_DOC.getBytes("Cp1252");
                                    SunmiDefPrinter.commandApi().sendEscCommand(data);
                                } catch (Exception ex2) {
                                    response.put(0, "E-0003");
                                    response.put(1, ex2.getMessage());
                                }

                            }

                            @Override
                            public void onPrinters(List<PrinterSdk.Printer> list) {
                            }
                        });

                    }

                }
            } catch (Exception exx) {
                exx.fillInStackTrace();
                response.put(0, "E-0003");
                response.put(1, exx.getMessage());
            }

        } catch (Throwable ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0003");
            response.put(1, ex.getMessage());
        }

        return response;
    }

    /**
     * TESTS SUNMI PRINTER LIBRARIES & PRINT
     *
     * @param Jobs List of Print Jobs
     * @return SPARRAY RESULT TO CALLER
     */
    public SparseArray<String> Print_woyou_raw(@NonNull List<MyPrintJob> Jobs) {
        SparseArray<String> response = new SparseArray<>();

        try {
//            service Printer
            if (woyouService != null) {

                // Each job gets its own init, buffer and commit, so jobs print as separate units
                // in list order. An empty list still reports "0".
                for (MyPrintJob job : Jobs) {
                    byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                    woyouService.printerInit(callback);
                    woyouService.enterPrinterBuffer(true);
                    woyouService.sendRAWData(data, callback);
                    woyouService.commitPrinterBuffer();
                }
                Log.e("MY-PRINTER", "SERVICE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

            //            Sunmi Printer In Use Previously
            if (SunmiDefPrinter != null) {

                for (MyPrintJob job : Jobs) {
                    byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                    SunmiDefPrinter.commandApi().sendEscCommand(data);
                }

                Log.e("MY-PRINTER", "LIVE SUNMI PRINTER SEND");
                response.put(0, "0");
                return response;
            }

//            Sunmi Printer
            if (sunmiPrinter != null) {
                GENESIS.IS_SUNMI_DEVICE = "Y";
                sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                    @Override
                    public void onDefPrinter(PrinterSdk.Printer printer) {
                        SunmiDefPrinter = printer;
                        try {

                            for (MyPrintJob job : Jobs) {
                                byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                                SunmiDefPrinter.commandApi().sendEscCommand(data);
                            }

                            Log.e("MY-PRINTER", "SUB LIVE SUNMI PRINTER SEND");
                        } catch (Exception ex) {
                            Log.e("MY-PRINTER", Objects.requireNonNull(ex.getMessage()));
                        }
                    }

                    @Override
                    public void onPrinters(List<PrinterSdk.Printer> list) {
                    }
                });
                response.put(0, "0");
                return response;
            }

            //Fall Back !
            response.put(0, "E-0001");
            // Unlike the other overloads there is no return here; it falls through to the final
            // return with the same result.
            response.put(1, "Printer Not Supported!!");

        } catch (@NonNull SdkException ex) {

//            Fall Back !
            try {
                Log.e("MY-PRINTER", "SDK SUNMI ERROR:" + Objects.requireNonNull(ex.getMessage()));
                if (woyouService != null) {

                    for (MyPrintJob job : Jobs) {
                        byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                        woyouService.printerInit(callback);
                        woyouService.enterPrinterBuffer(true);
                        woyouService.sendRAWData(data, callback);
                        woyouService.commitPrinterBuffer();
                    }

                    response.put(0, "0");
                } else {

                    sunmiPrinter = PrinterSdk.getInstance();
                    if (sunmiPrinter != null) {
                        GENESIS.IS_SUNMI_DEVICE = "Y";
                        sunmiPrinter.getPrinter(context, new PrinterSdk.PrinterListen() {
                            @Override
                            public void onDefPrinter(PrinterSdk.Printer printer) {
                                SunmiDefPrinter = printer;

                                try {

                                    for (MyPrintJob job : Jobs) {
                                        byte[] data = job.PRINT_BODY.getBytes("Cp1252");
                                        SunmiDefPrinter.commandApi().sendEscCommand(data);
                                    }

                                } catch (Exception ex2) {
                                    response.put(0, "E-0003");
                                    response.put(1, ex2.getMessage());
                                }

                            }

                            @Override
                            public void onPrinters(List<PrinterSdk.Printer> list) {
                            }
                        });

                    }

                }
            } catch (Exception exx) {
                exx.fillInStackTrace();
                response.put(0, "E-0003");
                response.put(1, exx.getMessage());
            }

        } catch (Throwable ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0003");
            response.put(1, ex.getMessage());
        }
        return response;
    }

    public void CloseSunmi() {
        try {
            // Destroys the SDK instance but leaves sunmiPrinter and SunmiDefPrinter set.
            if (sunmiPrinter != null)
                sunmiPrinter.destroy();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void SunmiOpenCashDrawer() {
        try {
            // The drawer opens only through the cached default printer. Without one, or with only
            // the legacy service bound, the call does nothing, and the result callback ignores the
            // outcome.
            if (SunmiDefPrinter != null) {
                PrintResult printResult = new PrintResult() {
                    @Override
                    public void onResult(int i, String s) {
                    }
                };
                SunmiDefPrinter.cashDrawerApi().open(printResult);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    private void createWebPrintJob(@NonNull String JobName, @NonNull WebView webView) {

        //create object of print manager in your device
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        //create object of print adapter
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(JobName);

        //default print attributes
        PrintAttributes attributes = new PrintAttributes.Builder().build();

        // Default attributes leave media size, colour and margins to the system print dialog.
        PrintJob printJob = printManager.print(JobName, printAdapter, attributes);

        // Holds every job started here. This class never clears the list.
        printJobs.add(printJob);

    }

    public SparseArray<String> testPrint_Web() {

        final SparseArray<String> values = new SparseArray<>();
        final StringBuilder printMessage = new StringBuilder();

        try {

            final Handler handler = new Handler(Looper.getMainLooper());
            // A WebView has to be created and driven on the main thread, so the work is posted to
            // the main looper. The method returns "Done" before the page loads or prints, and
            // errors inside the posted block never reach values.
            handler.post(() -> {

                //                create string or html file to display in web view
                final String JobName = context.getString(R.string.app_name) + " Document";
                printMessage.append("<html><body>");
                printMessage.append("<h1>Test Content</h1>");
                printMessage.append("<p>");
                printMessage.append("Testing, testing, testing...");
                printMessage.append("</p>");
                printMessage.append("</body></html>");

                mWebView = new WebView(context);
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the WebView load navigations itself instead of
                        // handing them to another app.
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The print adapter is taken only after the page has finished loading, so
                        // it sees the fully rendered content.
                        createWebPrintJob(JobName, view);
                        // Clears the field that kept the WebView referenced while it was loading.
                        mWebView = null;
                    }
                });

//                display the file on webview
                mWebView.loadDataWithBaseURL(null,
                        printMessage.toString(),
                        "text/HTML",
                        "UTF-8",
                        null);
            });

            values.put(0, "0");
            values.put(1, "Done");
        } catch (Exception ex) {
            ex.fillInStackTrace();
            values.put(0, "E-0001");
            values.put(1, ex.getMessage());
        }

        return values;
    }

    public SparseArray<String> Print_Web(@NonNull final String JobName, @NonNull String resHtmlMessage) {
        SparseArray<String> values = new SparseArray<>();

        try {
            //        Call Web Printing Class
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {

                mWebView = new WebView(context);
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        createWebPrintJob(JobName, view);
                        mWebView = null;
                    }

                });

                // With a null base URL, relative links in the HTML cannot resolve, so the markup
                // must be self-contained.
                mWebView.loadDataWithBaseURL(null,
                        resHtmlMessage,
                        "text/HTML",
                        "UTF-8",
                        null);


            });
            values.put(0, "0");
            values.put(1, "Done");

        } catch (Exception ex) {
            ex.fillInStackTrace();
            values.put(0, "E-0001");
            values.put(1, ex.getMessage());
        }
        return values;
    }

    public SparseArray<String> testPrint_RAW(@NonNull String HOST_IP, @NonNull String PRINT_PORT, Bitmap logoBitmap) {
        SparseArray<String> response = new SparseArray<>();

        final StringBuilder testMsg = testData(logoBitmap);

        PrintWriter printWriter = null;
        Socket socket = null;

        try {
            // An empty host is rejected before any network call is made.
            if (!HOST_IP.isEmpty()) {
                // Reachability is checked first with a timeout of 2000, so an unreachable printer
                // is reported as E-0001 instead of blocking on the socket connect.
                if (Utils.serverAvailable_Network(context, HOST_IP, Utils.String2Int(PRINT_PORT), 2000)) {
                    // Allows network I/O on whichever thread calls this, including the main
                    // thread. The relaxed policy stays on that thread after the method returns.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    socket = new Socket(HOST_IP, Utils.String2Int(PRINT_PORT));
                    printWriter = new PrintWriter(socket.getOutputStream());
                    // println sends the test text followed by the platform line separator. Closing
                    // the writer flushes it before the socket is closed.
                    printWriter.println(testMsg);

                    printWriter.close();
                    socket.close();

                    response.put(0, "0");
                    response.put(1, "Done!!");
                } else {
                    response.put(0, "E-0001");
                    response.put(1, "Can Not Connect To Printer[" + HOST_IP + ":" + PRINT_PORT + "]!!");
                }
            } else {
                response.put(0, "E-0001");
                response.put(1, "Host Address Not Found!!");
            }
        } catch (Throwable ex) {
            ex.fillInStackTrace();
            response.put(0, "E-0001");
            response.put(1, "[PRINTER/" + HOST_IP + "]" + ex.getMessage());
        } finally {
            // Repeats the closes for paths that threw before reaching them. Closing an already
            // closed PrintWriter or Socket has no effect.
            if (printWriter != null) {
                try {
                    printWriter.close();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }
        }

        return response;
    }
}
