package za.co.melsania.genesissystems.control.printers;

import java.io.UnsupportedEncodingException;

import za.co.melsania.genesissystems.control.devices.DeviceConnection;
import za.co.melsania.genesissystems.control.exceptions.EscPosBarcodeException;
import za.co.melsania.genesissystems.control.exceptions.EscPosConnectionException;
import za.co.melsania.genesissystems.control.exceptions.EscPosEncodingException;
import za.co.melsania.genesissystems.control.exceptions.EscPosParserException;

/**
 * Sends slip text to an ESC/POS printer. The slips are built with their commands already in the
 * text (PrinterCommands, EscPosPrinterCommands through Utils.ByteString), so the text is encoded
 * back to bytes with the printer's charset and sent as it is.
 */
public class EscPosPrinter {
    private final DeviceConnection printerConnection;
    private final int printerDpi;
    private final EscPosCharsetEncoding charsetEncoding;
    private final int waitPeriod;
    // Kept for the callers' setting; the slips carry their images as raster commands already.
    private boolean useEscAsteriskCommand = false;

    public EscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine, EscPosCharsetEncoding charsetEncoding, int waitPeriod) {
        this.printerConnection = printerConnection;
        this.printerDpi = printerDpi;
        this.charsetEncoding = charsetEncoding;
        this.waitPeriod = Math.max(waitPeriod, 0);
    }

    public EscPosPrinter useEscAsteriskCommand(boolean enable) {
        this.useEscAsteriskCommand = enable;
        return this;
    }

    /**
     * Prints the text, then feeds mmFeedPaper millimetres (setting 306) so the end clears the
     * tear bar.
     */
    public EscPosPrinter printFormattedText(String text, int mmFeedPaper) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        if (text == null) {
            throw new EscPosParserException("Nothing to print.");
        }
        byte[] bytes;
        try {
            bytes = text.getBytes(charsetEncoding.getName());
        } catch (UnsupportedEncodingException e) {
            throw new EscPosEncodingException(e.getMessage());
        }
        if (!printerConnection.isConnected()) {
            printerConnection.connect();
        }
        printerConnection.write(charsetEncoding.getCommand());
        printerConnection.write(bytes);
        // ESC J n feeds n dots; one command goes up to 255 dots.
        int dots = (int) Math.round(mmFeedPaper * printerDpi / 25.4);
        while (dots > 0) {
            int step = Math.min(dots, 255);
            printerConnection.write(new byte[]{0x1B, 0x4A, (byte) step});
            dots -= step;
        }
        printerConnection.send(waitPeriod);
        return this;
    }
}
