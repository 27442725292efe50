/*
 * Opens and closes an RFCOMM link to one paired Bluetooth device and exposes it through the
 * outputStream and data fields inherited from DeviceConnection. connect() returns at once while
 * already connected. Otherwise it checks the runtime permission where needed, then creates and
 * connects the socket. disconnect() closes the stream and the socket and resets data to empty.
 * connect() calls disconnect() on any failure, so a failed attempt leaves no socket open.
 */
package za.co.melsania.genesissystems.control.printers.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.UUID;

import za.co.melsania.genesissystems.control.devices.DeviceConnection;
import za.co.melsania.genesissystems.control.exceptions.EscPosConnectionException;

/**
 * A paired Bluetooth printer reached over the serial port profile (RFCOMM).
 */
public class BluetoothConnection extends DeviceConnection {
    /**
     * The Serial Port Profile service UUID; the paired device must offer this service for the
     * socket to connect.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothDevice device;
    private final Context context;
    private BluetoothSocket socket;

    public BluetoothConnection(BluetoothDevice device, Context context) {
        this.device = device;
        this.context = context;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public boolean isConnected() {
        // All three checks must pass. After disconnect() the socket is null, so this is false.
        return socket != null && socket.isConnected() && super.isConnected();
    }

    @Override
    public BluetoothConnection connect() throws EscPosConnectionException {
        if (isConnected()) return this;
        if (device == null) throw new EscPosConnectionException("Bluetooth device is not connected.");
        // From Android 12 (API S), BLUETOOTH_CONNECT is a runtime permission. With a null context
        // this check is skipped, and a SecurityException from the socket calls is caught below
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            throw new EscPosConnectionException("Missing Bluetooth permission.");
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            outputStream = socket.getOutputStream();
            // Each new connection starts with an empty data buffer.
            data = new byte[0];
        } catch (IOException | SecurityException e) {
            // Closes whatever was opened before the failure, so the next connect() starts from a
            // null socket.
            disconnect();
            throw new EscPosConnectionException("Unable to connect to bluetooth device.");
        }
        return this;
    }

    @Override
    public BluetoothConnection disconnect() {
        data = new byte[0];
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.fillInStackTrace();
            }
            outputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.fillInStackTrace();
            }
            socket = null;
        }
        return this;
    }
}
