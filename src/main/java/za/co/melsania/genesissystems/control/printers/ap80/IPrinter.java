/*
 * Contract for printer drivers: text, barcode, QR and bitmap output, line feeds, cuts, speed and
 * status queries. AbstractPrinter gives every method a default, so an implementation can extend it
 * and override only some of them.
 */
package za.co.melsania.genesissystems.control.printers.ap80;

import android.content.Context;
import android.graphics.Bitmap;

public interface IPrinter {
    public void clean();

    /**
     * Returns a status code, and AP80PrintHelper sends data only when that code is nonzero.
     */
    public int isPrinterFilpOpen();

    public int getPrinterState(Context paramContext);

    public void sendRawData(byte[] data);

    public void printData(String text, int size, int align, boolean bold, int paperwidth, int charset, int lineSpace);

    public void printData(String paramString, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt3, int paramInt4, int paramInt5);

    public void printBarCode(String text, int codeType, int width, int height, int aligment, int charPrinting);

    public void printQRCode(String paramString, int paramInt1, int paramInt2);

    public void printQRCodeNew(String qrCode, int tickerSpeed, int type);

    public void printBitmap(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4);

    public void printBitmap(String bitmapPath, int width, int height, int aligment);

    public void printBitmap(Bitmap navLogoBitmap, int bitmapLeft, int bitmapRight);

    public void printBitmapNew(Bitmap imgBitmap, int left, int height);

    public void setPrintInch3of2(int paramInt);

    public void lineFeed(int paramInt);

    public void cutPaper(int paramInt);

    /**
     * AP80PrintHelper binds its service here, and its print calls do nothing until that binding
     * connects.
     */
    public void initPrint(Context paramContext);

    public void printStart();

    public void setSpeed(int speed);

    public int getSpeed();

    public void cutPaper(int cutType, int cutAction);
}
