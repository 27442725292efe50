/*
 * Connects to an attached USB device through Android's UsbManager, claims a printer-class
 * interface where the device has one, and moves bytes over its bulk endpoints. Every connect
 * variant lists the attached devices and keeps only those matching a fixed vendor/product id table
 * or the caller's pair. When access is missing, it registers a receiver and blocks on a helper
 * thread until the permission broadcast wakes it. The connection, interface and endpoint handles
 * then live in fields that read, write, close and isConnected share. The int variants run on the
 * caller's thread and return a status, connect(Observer) runs on a worker thread and reports
 * through the observer, and writes go through Writer in packets.
 */
package com.drabelia.io;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.drabelia.Observer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * USB连接。
 */
public class UsbPort implements Connecter {
    private static final String TAG = UsbPort.class.getSimpleName();

    private UsbManager usbManager;
    private Context mContext;
    /**
     * Volatile because connect(Observer) sets it on its worker thread while other threads poll
     * isConnected(); it becomes STATE_CONNECTED only after a full setup, and every close() puts it
     * back to STATE_NONE.
     */
    private volatile int state = STATE_NONE;
    private UsbInterface mmIntf;
    private UsbEndpoint mmEndIn;
    private UsbEndpoint mmEndOut;
    private UsbDeviceConnection mmConnection;
    /**
     * The receiver filter and the PendingIntent use this same action string, and the intent is
     * limited to this app's package, so both places must stay equal for the answer to arrive.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbPermission usbPermission;
    private UsbRequestPermission usbRequestPermission;
    /**
     * Shared with the receiver, which wakes whichever wait thread was stored last; each connect
     * attempt without permission overwrites it before starting its wait.
     */
    private WaitPermissionThread waitPermissionThread;
    private Observer observer;

    private UsbPort() {
    }

    public UsbPort(Context context) {
        mContext = context;
        //得到USB管理器
        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public boolean isConnected() {
        // All four handles and the state are required, so a setup left half built by a failed
        // claim or a missing endpoint reports false.
        return //判断条件
                mmConnection != null
                        && mmIntf != null
                        && mmEndIn != null
                        && mmEndOut != null
                        && state == STATE_CONNECTED;
    }

    // ====================
    // 连接时需要的操作 begin
    // ====================
    //得到设备列表
    private HashMap<String, UsbDevice> getDeviceList() {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        return deviceList;
    }

    /**
     * Blocks while permission is requested. Do not call it on the main thread: the receiver
     * registered without a handler runs there, so the wait would never end. HashMap order is
     * unspecified. Devices that fail the PID/VID check are passed over; NOT_SUPPORT is returned
     * only when no attached device passes it.
     */
    @Override
    public int connect() {
        //获取设备列表
        HashMap<String, UsbDevice> deviceList = getDeviceList();
        // An empty device list gives FAIL, while NOT_SUPPORT below means devices exist but none
        // matches the table.
        if (deviceList.size() <= 0) {
            return FAIL;
        }
        boolean found = false;
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            //得到设备
            UsbDevice usbDevice = entry.getValue();
            if (!checkUsbDevicePidVid(usbDevice)) {
                //不支持的设备
                continue;
            }
            found = true;
            // Matching devices are tried in turn, and the status of the first one that ends up
            // connected is returned at once.
            int status = connect(usbDevice);
            if (isConnected()) {
                return status;
            }
        }
        // For example, two matching devices that both refuse permission give FAIL, while a single
        // unmatched device gives NOT_SUPPORT.
        return found ? FAIL : NOT_SUPPORT;
    }

    @Override
    public void connect(Observer observer) {
        // A worker thread keeps the permission wait off the caller's thread. With no supported
        // device attached, the observer's fail is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取设备列表
                HashMap<String, UsbDevice> deviceList = getDeviceList();
                if (deviceList.size() <= 0) {
                    observer.fail();
                    return;
                }
                boolean found = false;
                for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
                    //得到设备
                    UsbDevice usbDevice = entry.getValue();
                    // Unlike connect(), a matching device that fails reports through
                    // observer.fail() itself, so with several matching devices fail can be called
                    // for each before one succeeds.
                    if (checkUsbDevicePidVid(usbDevice)) {
                        found = true;
                        connect(usbDevice, observer);
                        if (isConnected()) {
                            break;
                        }
                    }
                }
                if (!found) {
                    observer.fail();
                }
            }
        }).start();
    }

    @Override
    public int connect(int pid, int vid) throws IOException {
        //获取设备列表
        HashMap<String, UsbDevice> deviceList = getDeviceList();
        if (deviceList.size() <= 0) {
            return FAIL;
        }
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            //得到设备
            UsbDevice usbDevice = entry.getValue();
            // Only the exact pair from the caller is accepted here; the fixed table in
            // checkUsbDevicePidVid is not consulted, and no NOT_SUPPORT is ever returned.
            if (usbDevice.getProductId() == pid && usbDevice.getVendorId() == vid) {
                int status = connect(usbDevice);
                if (isConnected()) {
                    return status;
                }
            }
        }
        return FAIL;
    }


    private void connect(final UsbDevice usbDevice, Observer observer) {
        this.observer = observer;
        if (!usbManager.hasPermission(usbDevice)) {
            //申请获取权限
            Log.e(TAG, "USB is not permission");

            // Kept in a field so the same receiver instance can be unregistered once the wait and
            // the connect attempt are over.
            usbRequestPermission = new UsbRequestPermission();
            // 1、
            // 注册权限请求广播，在权限请求成功之后，给予回调。
            IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
            // Registered before the request is made, so a quick answer from the permission dialog
            // cannot arrive while no receiver is listening.
            ContextCompat.registerReceiver(mContext, usbRequestPermission, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // 2、
            // 开始在子线程阻塞，等待权限请求。
            waitPermissionThread = new WaitPermissionThread(new TaskRunnable() {
                @Override
                public void run() {
                    Log.e(TAG, "阻塞线程");
                    // From API level S a mutability flag must be given, and the intent is mutable
                    // because the system fills in the device and the grant result as extras.
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    //请求权限
                    usbManager.requestPermission(usbDevice, permissionIntent);
                }
            });
            waitPermissionThread.start();

            // 3、
            // 等待权限请求完成，才能继续执行连接的操作。
            try {
                // join() returns only after awaken() or an interrupt, so this call blocks until
                // the user answers the permission dialog.
                waitPermissionThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interruption the helper is interrupted too, which ends its wait, and the
                // caller's interrupt flag is set again for code further up.
                waitPermissionThread.interrupt();
                Thread.currentThread().interrupt();
            }

            // 判断权限请求是否成功，如果失败，则结束连接操作，并回调连接失败。
            if (usbManager.hasPermission(usbDevice)) {
                usbConnect(usbDevice, observer);
            } else {
                observer.fail();
            }
            // Reached on both the success and the failure path, after the connect attempt has
            // reported.
            mContext.unregisterReceiver(usbRequestPermission);
        } else {
            //连接USB
            usbConnect(usbDevice, observer);
        }

    }

    /**
     * Picks the interface, opens and claims it, then finds the endpoints, reporting one success or
     * one fail for this device.
     */
    private void usbConnect(UsbDevice usbDevice, Observer observer) {
        //获取接口数量
        int interfaceCount = usbDevice.getInterfaceCount();
        UsbInterface usbInterface = null;
        // The loop stops at the first printer-class interface; if none has that class,
        // usbInterface is left as the last interface scanned, so it is null only when the device
        // has no interfaces.
        for (int i = 0; i < interfaceCount; i++) {
            //得到接口
            usbInterface = usbDevice.getInterface(i);
            //判断类型，只有打印机才连接
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                break;
            }
        }
        // The earlier connection is closed first, so its interface is released before the new one
        // is stored and claimed.
        if (usbInterface != null) {
            //连接端点
            close();
            this.mmIntf = usbInterface;
            this.mmConnection = null;
            // openDevice may return null; claimInterface with true detaches any kernel driver
            // bound to the interface so this app can use it.
            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
            // Stored before the claim check; close() releases it again when the claim fails.
            this.mmConnection = usbDeviceConnection;
            //判断是否连接成功
            if (usbDeviceConnection == null || !usbDeviceConnection.claimInterface(usbInterface, true)) {
                close();
                observer.fail();
                return;
            }

            //得到端点数量
            int epCount = usbInterface.getEndpointCount();
            this.mmEndOut = null;
            this.mmEndIn = null;
            // Only bulk endpoints count, and when an interface has several in one direction, the
            // last one scanned is kept.
            for (int i = 0; i < epCount; i++) {
                //根据索引得到端点
                UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
                //判断是否是批量端点
                if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    //判断端点中的方向
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        //输出端点
                        this.mmEndOut = usbEndpoint;
                    } else {
                        //输入端点
                        this.mmEndIn = usbEndpoint;
                    }
                }
            }
            //再次判断端点是否为空，如果为空回调失败，否则回调成功
            if (this.mmEndOut == null || this.mmEndIn == null) {
                // Both directions are required because read() uses the input endpoint and write()
                // the output one; close() undoes the claim made above.
                close();
                observer.fail();
                return;
            }

            // Set only here, after every handle is in place, so isConnected() never sees a partial
            // setup as connected.
            state = STATE_CONNECTED;
            observer.success();
        } else {
            observer.fail();
        }

    }

    /**
     * Synchronous twin of connect(UsbDevice, Observer). Returns NOT_PERMISSION (-3) if access is
     * denied and STATE_CONNECTED (2) on success. Otherwise it returns the current state, which
     * close() has reset to -1 (same as FAIL).
     */
    private int connect(final UsbDevice usbDevice) {
        if (!usbManager.hasPermission(usbDevice)) {
            //申请获取权限
            Log.e(TAG, "USB is not permission");
            // A local receiver here, unlike the observer path, and it is unregistered before the
            // permission is checked.
            UsbRequestPermission usbRequestPermission = new UsbRequestPermission();
            //注册广播
            IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
            ContextCompat.registerReceiver(mContext, usbRequestPermission, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            waitPermissionThread = new WaitPermissionThread(new TaskRunnable() {
                @Override
                public void run() {
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    //请求权限
                    usbManager.requestPermission(usbDevice, permissionIntent);
                }
            });
            waitPermissionThread.start();

            try {
                waitPermissionThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                waitPermissionThread.interrupt();
                Thread.currentThread().interrupt();
            }
            mContext.unregisterReceiver(usbRequestPermission);
            if (!usbManager.hasPermission(usbDevice)) {
                // The receiver is already unregistered at this point, so returning early leaves no
                // registration behind.
                return NOT_PERMISSION;
            }
        }
        //获取接口数量
        int interfaceCount = usbDevice.getInterfaceCount();
        UsbInterface usbInterface = null;
        for (int i = 0; i < interfaceCount; i++) {
            //得到接口
            usbInterface = usbDevice.getInterface(i);
            //判断类型，只有打印机才连接
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                break;
            }
        }
        if (usbInterface != null) {
            //连接端点
            close();
            this.mmIntf = usbInterface;
            this.mmConnection = null;
            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
            this.mmConnection = usbDeviceConnection;
            //判断是否连接成功
            if (usbDeviceConnection == null || !usbDeviceConnection.claimInterface(usbInterface, true)) {
                close();
                // Returns the current state, STATE_NONE after close(), rather than a dedicated
                // failure code.
                return state;
            }

            //得到端点数量
            int epCount = usbInterface.getEndpointCount();
            this.mmEndOut = null;
            this.mmEndIn = null;
            for (int i = 0; i < epCount; i++) {
                //根据索引得到端点
                UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
                //判断是否是批量端点
                if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    //判断端点中的方向
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        //输出端点
                        this.mmEndOut = usbEndpoint;
                    } else {
                        //输入端点
                        this.mmEndIn = usbEndpoint;
                    }
                }
            }
            //再次判断端点是否为空，如果为空直接返回当前状态
            if (this.mmEndOut == null || this.mmEndIn == null) {
                close();
                return state;
            }
            state = STATE_CONNECTED;
        }
        // When the device has no interfaces, close() is never called and the state from before is
        // returned unchanged.
        return state;
    }
    // ========================
    // 连接时需要的操作 end
    // ========================

    @Override
    public int close() {
        // Reset before anything else, so isConnected() turns false even when there is nothing to
        // release.
        state = STATE_NONE;
        // Returns 1 when an open connection was released and -1 when there was none; mmIntf and
        // the endpoints stay set, but a null mmConnection and STATE_NONE keep isConnected() false.
        if (mmIntf != null && mmConnection != null) {
            mmConnection.releaseInterface(mmIntf);
            mmConnection.close();
            mmConnection = null;
            return 1;
        }
        return -1;
    }

    @Override
    public int read(byte[] bytes, int timeout) throws IOException {
        return read(bytes, 0, bytes.length, timeout);
    }

    /**
     * @return -1 : 还没连接
     */
    @Override
    public int read(byte[] buffer, int offset, int len, int timeout) throws IOException {
        // Only mmConnection is checked here, not the full isConnected() test that write uses.
        if (mmConnection != null) {
            // At most len bytes are transferred, as the Connecter contract says.
            int length = len;
            // A fresh array of len bytes takes the transfer, so only buffer[offset] to
            // buffer[offset+count-1] is ever changed.
            byte[] dataBuffer = new byte[length];
            // 先等待超时时长，再读取
            SystemClock.sleep(timeout);
            // The sleep and the bulkTransfer wait each use timeout, so one call can take about
            // twice it, for example 200 ms for a timeout of 100.
            int count = mmConnection.bulkTransfer(mmEndIn, dataBuffer, length, timeout);
            // Bytes are copied to buffer at offset; count never exceeds len. For example,
            // offset 0, len 64, count 10 fills buffer[0..9]. The count is returned, and
            // a negative count means the transfer failed.
            if (count > 0) {
                System.arraycopy(dataBuffer, 0, buffer, offset, count);
            }
            return count;
        } else {
            // Without a connection the -1 looks the same to the caller as a failed transfer.
            return -1;
        }
    }

    @Override
    public boolean write(byte[] bytes, int timeout) throws IOException {
        return write(bytes, 0, bytes.length, timeout);
    }

    @Override
    public boolean write(byte[] bytes, int offset, int len, int timeout) throws IOException {
        // A false return from this check means nothing was sent at all.
        if (isConnected()) {
            // Writer splits the range into packets of up to 1024 bytes and calls packet once for
            // each, stopping at the first false.
            return Writer.write(bytes, offset, len, timeout, new Writer.WriterPacket() {
                @Override
                public boolean packet(byte[] bytes, int offset, int len, int timeout) throws IOException {
                    // Rechecked for each packet, so a close() between packets ends the write with
                    // an IOException instead of a false result.
                    if (!isConnected()) {
                        throw new IOException("IO error.Please check whether the equipment is normal.");
                    }
                    // A packet counts as sent only when bulkTransfer reports exactly len bytes; a
                    // short or negative count makes Writer stop and return false.
                    return mmConnection.bulkTransfer(mmEndOut, bytes, offset, len, timeout) == len;
                }
            });
        } else {
            return false;
        }
    }

    /**
     * 判断设备是否支持连接<p>
     * 支持USB设备的PID和VID可在这里添加
     *
     * @param usbDevice usb设备
     * @return 支持：true>>支持连接 ，false>>不支持,跳过该设备
     */
    private boolean checkUsbDevicePidVid(UsbDevice usbDevice) {
        //得到Pid和Vid
        int pid = usbDevice.getProductId();
        // Both ids must match one of the fixed pairs below together, so adding a device means
        // adding one more pair.
        int vid = usbDevice.getVendorId();
        //根据pid和vid判断连接支持哪个设备
        if ((vid == 34918 && pid == 256)
                || (vid == 1137 && pid == 85)
                || (vid == 6790 && pid == 30084)
                || (vid == 26728 && pid == 512)
                || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 768)
                || (vid == 26728 && pid == 1024)
                || (vid == 26728 && pid == 1280)
                || (vid == 26728 && pid == 1536)
                || (vid == 7358 && pid == 2)
                || (vid == 19267 && pid == 0x3830)
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the permission answer on the thread its registration delivers to, and wakes the helper
     * thread on a denial, or on a grant when the intent carries a device.
     */
    private class UsbRequestPermission extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "onReceive()  threadName - " + Thread.currentThread().getName());

            if (ACTION_USB_PERMISSION.equals(action)) {
                // The lock taken here is the receiver itself; the wake-up goes through awaken(),
                // which takes the wait thread's own lock.
                synchronized (this) {
                    final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    //判断是否授予了权限
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            Log.d(TAG, "permission ok for device " + device);
                            if (usbPermission != null) {
                                usbPermission.result(true);
                            }
                            if (waitPermissionThread != null) {
                                waitPermissionThread.awaken();
                            }
                        }
                    } else {
                        Log.i(TAG, "permission denied for device " + device);
                        if (usbPermission != null) {
                            usbPermission.result(false);
                        }
                        if (waitPermissionThread != null) {
                            waitPermissionThread.awaken();
                        }
                    }
                }
            }
        }
    }

    private interface UsbPermission {
        void result(boolean permission);
    }

    /**
     * Runs the task that sends the permission request, then waits on its own monitor until
     * awaken() is called, while the connect caller joins it.
     */
    private class WaitPermissionThread extends Thread {

        private TaskRunnable taskRunnable;
        /**
         * Guarded by the thread's monitor, set by awaken() and never cleared, so a wake-up that
         * arrives before waitTask() starts is not lost.
         */
        private boolean isAwaken;

        WaitPermissionThread(TaskRunnable taskRunnable) {
            this.taskRunnable = taskRunnable;
        }

        @Override
        public void run() {
            super.run();
            if (taskRunnable != null) {
                taskRunnable.run();
            }
            waitTask();
        }

        void awaken() {
            synchronized (this) {
                isAwaken = true;
                notifyAll();
            }
        }

        void waitTask() {
            synchronized (this) {
                try {
                    // The while loop catches spurious wake-ups; an interrupt ends the wait without
                    // the flag, which lets join() return on the interrupted path.
                    while (!isAwaken) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    interface TaskRunnable {
        void run();
    }

}
