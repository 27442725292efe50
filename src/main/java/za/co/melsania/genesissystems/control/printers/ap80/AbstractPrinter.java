/*
 * Base printer that implements every IPrinter method as a no-op or a fixed default, so a device
 * class overrides only what its hardware supports. It also adds cash drawer, paper usage and power
 * status methods that are not in the interface, each with a neutral default. It remembers the
 * first context passed to initPrint.
 */
package za.co.melsania.genesissystems.control.printers.ap80;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class AbstractPrinter implements IPrinter {

    public static final String TAG = AbstractPrinter.class.getName();

    private static final int STATUS_PRINTER_DEFAULT = 0;
    private static final int STATUS_PRINTER_SPEED_DEFAULT = 0;
    private static final int STATUS_PRINTER_HEAD_DEFAULT = 0;
    private static final String STATUS_CASHBOX_DEFAULT = "unknown";
    private static final long EXPENDPAPER_DEFAULT = 0;

    /**
     * Set at most once, by the first initPrint call with a non-null context, and later calls keep
     * it.
     */
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void initPrint(Context paramContext) {
        // A null argument leaves the field empty, so a later call can still fill it.
        if (mContext == null) {
            mContext = paramContext;
        }
    }

    public int isPrinterFilpOpen() {
        // AP80PrintHelper treats this default value 0 as not ready.
        return STATUS_PRINTER_HEAD_DEFAULT;
    }

    public int getPrinterState(Context paramContext) {
        return STATUS_PRINTER_DEFAULT;
    }

    public void printBitmap(String bitmapPath, int width, int height, int aligment) {
    }

    public void printBitmap(Bitmap navLogoBitmap, int bitmapLeft, int bitmapRight) {
    }

    public void printBitmapNew(Bitmap imgBitmap, int left, int height) {
    }

    public void printQRCodeNew(String qrCode, int tickerSpeed, int type) {
    }

    public void clean() {
    }

    public void printStart() {
    }

    public void setPrintInch3of2(int inch) {
    }

    public void lineFeed(int lineNum) {
    }

    public void cutPaper(int cutallPer) {
    }

    @Override
    public void cutPaper(int cutType, int cutAction) { }

    public void printData(String text, int size, int align, boolean bold, int paperwidth, int charset, int lineSpace) {
    }

    public void printData(String paramString, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt3, int paramInt4, int paramInt5) {
    }

    public void printBarCode(String text, int codeType, int width, int height, int aligment, int charPrinting) {
    }

    public void printQRCode(String string, int qrCodeSize, int qrCode3of2) {
    }

    public void printBitmap(String paramString, int paramInt, int paramBoolean1, int paramInt1, int paramInt2) {
    }

    public void setSpeed(int speed) {
    }

    public int getSpeed() {
        return STATUS_PRINTER_SPEED_DEFAULT;
    }

    public void sendRawData(byte[] data) {

    }

    public void openCashBox() { }

    /**
     * The same unknown text that AP80PrintHelper returns when the drawer node reads neither 1 nor
     * 0.
     */
    public String getCashBoxStatus() { return STATUS_CASHBOX_DEFAULT; }

    public long getExpendPaper() { return EXPENDPAPER_DEFAULT; }

    /**
     * Without an override, DC power is always reported absent.
     */
    public boolean getDCChargingStatus() { return false; }

    public void resetExpendPaper() { }
}
