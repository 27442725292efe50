/*
 * Drives a secondary customer display through SubLcdHelper, sending it text, bitmaps, QR content
 * or a scan command from short-lived background threads. The constructor initializes the helper
 * and registers a result callback. Each show method then stores in cmdflag the command code whose
 * results the callback accepts, and queues a message on mHandler. That message either clears
 * isShowResult or, after showScan, makes the handler call readData repeatedly until the callback
 * removes it. Failures are absorbed and never reach callers.
 */
package za.co.melsania.standalonetill.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;

import com.android.sublcdlibrary.SubLcdException;
import com.android.sublcdlibrary.SubLcdHelper;

public class ThirdPartyUtil {

    private boolean isShowResult = false;
    /**
     * Command code that each result's cmdstate is compared against: 0x21 after a text, bitmap or
     * QR send, 0x31 after showScan, and the default 0 before any of them.
     */
    private int cmdflag;

    final Context context;

    private static final int MSG_REFRESH_NO_SHOWRESULT  = 18;
    private static final int MSG_REFRESH_UPGRADING_SYSTEM  = 19;
    private static final int MSG_REFRESH_SHOWRESULT  = 17;


    private SubLcdHelper subLCD;

    public ThirdPartyUtil(Context context) {
        this.context = context;
        iniLCD();
    }

    private void iniLCD(){
        try {
            subLCD = SubLcdHelper.getInstance();
            if(subLCD != null){
                subLCD.init(context);
                // Each result is handled on a fresh thread. Empty results, and results whose
                // cmdstate differs from cmdflag, are dropped, so replies to an earlier command
                // type are ignored once cmdflag changes.
                subLCD.SetCalBack((result, cmdstate) -> new Thread(() -> {

                    if(!TextUtils.isEmpty(result) &&  cmdstate == cmdflag){
                        // The three cmdstate 0 branches can match only while cmdflag still holds
                        // its default 0, before any show method has run. Logo and upgrade progress
                        // replies are only logged.
                        if(cmdstate== 0 && result.equals(" data is incorrect")){
                            mHandler.removeMessages(MSG_REFRESH_SHOWRESULT);
                            mHandler.removeMessages(MSG_REFRESH_NO_SHOWRESULT);
                            Log.i("USBController", "datatrigger result="+ result);
                            Log.i("USBController", "datatrigger cmd="+ cmdstate);
                        }
                        else if(cmdstate ==0 &&( result.equals("updatalogo") || result.equals("updatafilenameok") || result.equals("updatauImage")|| result.equals("updataok"))){
                                Log.i( "USBController","neglect");
                        }
                        else if(cmdstate ==0 &&( result.equals("Same_version"))){
                            mHandler.removeMessages(MSG_REFRESH_SHOWRESULT);
                            mHandler.removeMessages(MSG_REFRESH_NO_SHOWRESULT);
                            Log.i("USBController", "datatrigger result="+ result);
                            Log.i("USBController", "datatrigger cmd="+ cmdstate);
                        }else {
                            // The polling message is removed through a posted task, so that
                            // removal runs on the handler's own looper thread, while the
                            // flag-clearing message is removed directly.
                            mHandler.post(() -> mHandler.removeMessages(MSG_REFRESH_SHOWRESULT));
                            mHandler.removeMessages(MSG_REFRESH_NO_SHOWRESULT);
                            Log.i("USBController", "datatrigger result="+ result);
                            Log.i("USBController", "datatrigger cmd="+ cmdstate);
                        }
                    }
                }).start() );
            }
        }catch (Throwable e){
            e.fillInStackTrace();
            // A null helper makes every show method skip its work; only showLCDText tries
            // initialization again on its next call.
            subLCD  = null;
        }
    }

    public void sendBacklightOpen(){
        try{
            new Thread(() -> {
                try {
                    if(subLCD != null){
                        subLCD.sendBacklightOpen();
                    }
                }
                catch (SubLcdException e){
                    e.fillInStackTrace();
                }
            }).start();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }


    public void showLCDText(String text){
        try {
            new Thread(() -> {
                try {
                    if(subLCD == null){
                        iniLCD();
                    }
                    if(subLCD != null) {
                        subLCD.sendText(text, Layout.Alignment.ALIGN_CENTER, 60);
                        // Set only after sendText returns without throwing, so a failed send
                        // leaves the previous code in place.
                        cmdflag = 0x21;
                        // A zero delay still goes through the looper, so isShowResult is cleared
                        // on the handler thread after any messages already queued.
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_NO_SHOWRESULT, 0);
                    }
                }
                catch (Throwable e){
                    e.fillInStackTrace();
                }
            }).start();

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    public void showLCDBitmap(final Bitmap bitmap){
        try{
            new Thread(() -> {
                try {
                    if(subLCD != null && bitmap != null) {
                        subLCD.sendBitmap(bitmap);
                        cmdflag = 0x21;
                        // The 300 ms delay postpones clearing isShowResult after the send. A null
                        // bitmap sends nothing and changes no state.
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_NO_SHOWRESULT, 300);
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }).start();
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    public void showLCDQRcode(final String text){
        try{
            new Thread(() -> {
                try {
                    if(subLCD != null) {
                        subLCD.contentToConvertQRCode(text);
                        cmdflag = 0x21;
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_NO_SHOWRESULT, 300);
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }).start();
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    public void showScan(){
        new Thread(() -> {
            try {
                if(subLCD != null) {
                    subLCD.sendScan();
                    cmdflag = 0x31;
                    // Starts the polling loop: the handler calls readData and reposts this message
                    // until a matching callback result removes it.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SHOWRESULT, 0);
                }
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }).start();
    }

    public void Release(){
        try {
            if(subLCD != null){
                subLCD.removeSubCallback();
            }
        }
        catch (Throwable e){
            e.fillInStackTrace();
        }
        // Kept in its own try so release still runs when removing the callback throws.
        try {
            if(subLCD != null) {
                subLCD.release();
            }
        }
        catch (Throwable e){
            e.fillInStackTrace();
        }
    }

    private void showLoading(){

    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this object. As a field
     * initializer it is assigned before the constructor body runs, so the callback registered in
     * iniLCD can already use it.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            try{
                if(subLCD != null) {
                    switch (msg.what) {
                        case MSG_REFRESH_SHOWRESULT:
                            // keep polling the sub display for data until another message cancels it
                            isShowResult = true;
                            subLCD.readData();
                            mHandler.removeMessages(MSG_REFRESH_SHOWRESULT);
                            // Removing before reposting keeps at most one polling message queued,
                            // and the zero delay reruns readData on each looper pass.
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SHOWRESULT, 0);
                            break;
                        case MSG_REFRESH_NO_SHOWRESULT:
                            isShowResult = false;
                            break;
                        case MSG_REFRESH_UPGRADING_SYSTEM:
                            showLoading();
                            mHandler.sendEmptyMessage(MSG_REFRESH_SHOWRESULT);
                            break;
                        default:
                            break;
                    }
                }
            }catch (Throwable e){
                e.fillInStackTrace();
            }
            return false;
        }
    });
}
