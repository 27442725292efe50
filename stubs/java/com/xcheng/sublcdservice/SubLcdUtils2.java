package com.xcheng.sublcdservice;

import android.content.Context;

import com.android.sublcdlibrary.SubLcdException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.xcheng.sublcdservice.SubLcdUtils2 (the XCheng sub-display service client; not
 * served by any registry). The display keeps every packet it is sent (received()); it sends no
 * replies.
 */
public class SubLcdUtils2 {
    private final SubLcdUtilsListener listener;
    private final List<SubLcdReceiveData> received = new ArrayList<>();
    private boolean started;

    public SubLcdUtils2(Context context, SubLcdUtilsListener listener) {
        this.listener = listener;
    }

    public void doSubLcdStart() {
        started = true;
        listener.onServiceConnected();
    }

    public void doSubLcdStop() {
        started = false;
    }

    /** Asks the display for its pending replies; this one has none. */
    public void doReadDataPackage() {
    }

    public synchronized void doSendDataToSubLcd(byte cmd, byte[] data) throws SubLcdException {
        if (!started) throw new SubLcdException("sub display not started");
        SubLcdReceiveData packet = new SubLcdReceiveData();
        packet.cmd = cmd;
        packet.bytes = data.clone();
        received.add(packet);
    }

    public synchronized void doSendDataToUpgradeSubLcd(byte cmd, String filePath) throws SubLcdException {
        if (!started) throw new SubLcdException("sub display not started");
        if (!new File(filePath).isFile()) throw new SubLcdException("firmware file not found: " + filePath);
        SubLcdReceiveData packet = new SubLcdReceiveData();
        packet.cmd = cmd;
        packet.data = filePath;
        received.add(packet);
    }

    /** Every packet the display was sent. */
    public synchronized List<SubLcdReceiveData> received() {
        return new ArrayList<>(received);
    }

    public interface SubLcdUtilsListener {
        void onServiceConnected();

        void onReplyData(SubLcdReceiveData reply);
    }

    public static class SubLcdReceiveData {
        public String data;
        public int cmd;
        /** Stand-in only: the bytes of a packet sent to the display. */
        public byte[] bytes;
    }
}
