/*
 * Holds what one print run needs. The connection and paper geometry are fixed at construction,
 * while the texts and jobs start as empty arrays and are replaced through chained setters.
 */
package za.co.melsania.genesissystems.control.printers;

import za.co.melsania.genesissystems.control.devices.DeviceConnection;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * What one EscPosPrintHandler run prints: the connection, the paper geometry, and the texts or
 * queued jobs.
 */
public class AsyncEscPosPrinter {
    private final DeviceConnection printerConnection;
    public final int printerDpi;
    public final float printerWidthMM;
    public final int printerNbrCharactersPerLine;
    /**
     * Taken from waitPeriod unchanged; unlike EscPosPrinter, this class does not clamp negative
     * values.
     */
    public final int PRINTER_WAIT_PERIOD;
    /**
     * Starts empty rather than null, so the getters return an empty array until a setter runs.
     */
    private String[] textsToPrint = new String[0];
    private MyPrintJob[] jobsToPrint = new MyPrintJob[0];

    public AsyncEscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine, int waitPeriod) {
        this.printerConnection = printerConnection;
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
        this.PRINTER_WAIT_PERIOD = waitPeriod;
    }

    public DeviceConnection getPrinterConnection() {
        return printerConnection;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public float getPrinterWidthMM() {
        return printerWidthMM;
    }

    public int getPrinterNbrCharactersPerLine() {
        return printerNbrCharactersPerLine;
    }

    public String[] getTextsToPrint() {
        return textsToPrint;
    }

    public MyPrintJob[] getJobsToPrint() {
        return jobsToPrint;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through.
     */
    public AsyncEscPosPrinter setTextsToPrint(String[] textsToPrint) {
        this.textsToPrint = textsToPrint;
        return this;
    }

    public AsyncEscPosPrinter setJobsToPrint(MyPrintJob[] jobsToPrint) {
        this.jobsToPrint = jobsToPrint;
        return this;
    }
}
