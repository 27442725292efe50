/*
 * Wraps a SubLcdUtils2 connection as a shared singleton that turns text, bitmaps, QR content and
 * fixed byte commands into command-plus-payload sends. init must run before any send, read or
 * release, because those calls use the static connection that only init creates. Text and QR
 * images are first rotated 90 degrees and then converted to bytes. Replies come back through
 * onReplyData and are handed to the registered callback.
 */
package com.android.sublcdlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.Layout;

import com.xcheng.sublcdservice.SubLcdUtils2;

import java.io.FileNotFoundException;

public class SubLcdHelper extends BaseSubLcd implements SubLcdUtils2.SubLcdUtilsListener {
    public static final String SDK_VERSION = "AndroidSDK_V2.0";
    public static SubLcdHelper instance = null;
    private static final Object mLock = new Object();
    private static SubLcdUtils2 subLcdUtils2 = null;
    private static Context mContext = null;
    private static String str_data = "Null";
    private VuleCalBack calback;
    private long last_SendTime = 0;
    private long now_SendTime = 0;
    private long INTERVAL_SENDTIME = 3;

    public interface VuleCalBack {
        void datatrigger(String str, int cmd);
    }

    /**
     * Because the method itself is synchronized, only one thread can create the shared instance,
     * and every later call returns that same instance.
     */
    public static synchronized SubLcdHelper getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                instance = new SubLcdHelper();
            }
        }
        return instance;
    }

    /**
     * The connection is created only once, from the application context, but doSubLcdStart runs on
     * every call. The method returns the singleton, which need not be this object.
     */
    public SubLcdHelper init(Context mContext2) {
        if (subLcdUtils2 == null) {
            subLcdUtils2 = new SubLcdUtils2(mContext2.getApplicationContext(), this);
        }
        subLcdUtils2.doSubLcdStart();
        return getInstance();
    }

    public void release() {
        subLcdUtils2.doSubLcdStop();
    }

    public void readData() {
        subLcdUtils2.doReadDataPackage();
    }

    @Override
    public void onServiceConnected() {
    }

    private void sendData(byte command, byte[] dataBytes) throws SubLcdException {
        subLcdUtils2.doSendDataToSubLcd(command, dataBytes);
    }

    private void sendData(byte command, String filePath) throws SubLcdException {
        subLcdUtils2.doSendDataToUpgradeSubLcd(command, filePath);
    }

    public void sendText(String text, Layout.Alignment alignment, int textSize) throws SubLcdException {
        // Renders the text on an 800 by 480 bitmap, rotates it to 480 by 800, and sends it under
        // command 33.
        sendData((byte) 33, doBitmapToByte(doRotateBitmap(doCreateBitmap(text, alignment, 800, 480, textSize), 90.0f)));
    }

    public void sendBitmap(Bitmap bitmap) throws SubLcdException {
        // When the property matches, sends are throttled in whole seconds of uptime. With
        // INTERVAL_SENDTIME 3, a bitmap sent at second 10 causes any bitmap before second 13 to be
        // dropped without error.
        if (SystemProperties.get("ro.xcheng.screenlogo", "0").equals("Gertec")) {
            this.now_SendTime = SystemClock.uptimeMillis() / 1000;
            if (this.now_SendTime - this.last_SendTime >= this.INTERVAL_SENDTIME) {
                sendData((byte) 33, doBitmapToByte(bitmap));
                this.last_SendTime = this.now_SendTime;
                return;
            }
            return;
        }
        sendData((byte) 33, doBitmapToByte(bitmap));
    }

    public void sendScan() throws SubLcdException {
        sendData((byte) 49, new byte[]{53});
    }

    public void sendBacklightOpen() throws SubLcdException {
        sendData((byte) -111, new byte[]{1});
    }

    public void sendBacklightClose() throws SubLcdException {
        sendData((byte) -111, new byte[]{0});
    }

    private Bitmap doRotateBitmap(Bitmap bitmap, float degrees) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap bitmapnew = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        // The source bitmap is recycled, so the caller must not use it after this call.
        bitmap.recycle();
        return bitmapnew;
    }

    public void contentToConvertQRCode(String content) throws SubLcdException {
        sendData((byte) 33, doBitmapToByte(doRotateBitmap(RQCode.getRQCode(content), 90.0f)));
    }

    public void getVersion() throws SubLcdException {
        sendData((byte) -127, new byte[]{53});
    }

    /**
     * The data string is sent as bytes in the platform default charset. The three-second sleep
     * separates that send from the file-based send, and an interrupt only prints a trace before
     * the method continues.
     */
    public void updateFreshFirmware(String data, String firmwarePath) throws SubLcdException, FileNotFoundException {
        sendData((byte) 96, data.getBytes());
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendData((byte) 0, firmwarePath);
    }

    @Override
    public void onReplyData(SubLcdUtils2.SubLcdReceiveData reply) {
        // The reply text is stored in a static field shared by all instances, then passed with its
        // command code to the callback, if one is set.
        str_data = reply.data;
        VuleCalBack vuleCalBack = this.calback;
        if (vuleCalBack != null) {
            vuleCalBack.datatrigger(str_data, reply.cmd);
        }
    }

    public void removeSubCallback() {
        this.calback = null;
    }

    public void SetCalBack(VuleCalBack cb) {
        // A null callback is ignored, so removeSubCallback is the only way to clear a registered
        // one.
        if (cb != null) {
            this.calback = cb;
        }
    }
}
