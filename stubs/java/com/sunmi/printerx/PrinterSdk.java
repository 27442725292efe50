package com.sunmi.printerx;

import android.content.Context;
import android.graphics.Bitmap;

import com.sunmi.printerx.api.PrintResult;
import com.sunmi.printerx.enums.Command;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for com.sunmi.printerx.PrinterSdk (Sunmi PrinterX SDK, not served by any registry).
 * It stands for a Sunmi terminal with its built-in printer, cash drawer and customer display: the
 * printer keeps the ESC/POS bytes it is sent (received()), the drawer counts its openings
 * (openings()), the display keeps what it shows (shown(), shownBitmap()).
 */
public class PrinterSdk {
    private static final PrinterSdk INSTANCE = new PrinterSdk();
    private final Printer builtIn = new Printer();

    public static PrinterSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the built-in printer as the default and as the only one.
     */
    public void getPrinter(Context context, PrinterListen listen) throws SdkException {
        if (context == null || listen == null) throw new SdkException("context and listener are required");
        listen.onDefPrinter(builtIn);
        listen.onPrinters(Collections.singletonList(builtIn));
    }

    /**
     * Releases the SDK; the built-in devices keep what they recorded.
     */
    public void destroy() {
    }

    public interface PrinterListen {
        void onDefPrinter(Printer printer);

        void onPrinters(List<Printer> printers);
    }

    public static class Printer {
        private final CommandApi commandApi = new CommandApi();
        private final CashDrawerApi cashDrawerApi = new CashDrawerApi();
        private final LcdApi lcdApi = new LcdApi();

        public CommandApi commandApi() {
            return commandApi;
        }

        public CashDrawerApi cashDrawerApi() {
            return cashDrawerApi;
        }

        public LcdApi lcdApi() {
            return lcdApi;
        }
    }

    public static class CommandApi {
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public synchronized void sendEscCommand(byte[] data) throws SdkException {
            if (data == null) throw new SdkException("no data");
            received.write(data, 0, data.length);
        }

        /** Every byte printed so far. */
        public synchronized byte[] received() {
            return received.toByteArray();
        }
    }

    public static class CashDrawerApi {
        private int openings;

        public synchronized void open(PrintResult result) {
            openings++;
            if (result != null) result.onResult(0, "success");
        }

        public synchronized int openings() {
            return openings;
        }
    }

    public static class LcdApi {
        private final List<String> shown = new ArrayList<>();
        private Bitmap shownBitmap;

        public synchronized void config(Command command) {
            if (command == Command.CLEAR) {
                shown.clear();
                shownBitmap = null;
            }
        }

        /** One line of text; size and fill only change how it looks. */
        public synchronized void showText(String text, int size, boolean fill) {
            shown.clear();
            shownBitmap = null;
            shown.add(text);
        }

        /** Lines shown side by side in the given width weights. */
        public synchronized void showTexts(String[] texts, int[] weights) {
            shown.clear();
            shownBitmap = null;
            Collections.addAll(shown, texts);
        }

        public synchronized void showBitmap(Bitmap bitmap) {
            shown.clear();
            shownBitmap = bitmap;
        }

        /** The text on the display now. */
        public synchronized List<String> shown() {
            return new ArrayList<>(shown);
        }

        public synchronized Bitmap shownBitmap() {
            return shownBitmap;
        }
    }
}
