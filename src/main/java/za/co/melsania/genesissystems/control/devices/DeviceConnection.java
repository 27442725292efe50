package za.co.melsania.genesissystems.control.devices;

import java.io.IOException;
import java.io.OutputStream;

import za.co.melsania.genesissystems.control.exceptions.EscPosConnectionException;

/**
 * A printer link (Bluetooth, USB). Bytes written are held until send() pushes them to the device.
 */
public abstract class DeviceConnection {
    protected OutputStream outputStream;
    protected byte[] data = new byte[0];

    public abstract DeviceConnection connect() throws EscPosConnectionException;

    public abstract DeviceConnection disconnect();

    public boolean isConnected() {
        return outputStream != null;
    }

    public void write(byte[] bytes) {
        byte[] joined = new byte[data.length + bytes.length];
        System.arraycopy(data, 0, joined, 0, data.length);
        System.arraycopy(bytes, 0, joined, data.length, bytes.length);
        data = joined;
    }

    /**
     * Sends the held bytes, then waits addWaitingTime ms so the printer can work through them.
     */
    public void send(int addWaitingTime) throws EscPosConnectionException {
        if (!isConnected()) {
            throw new EscPosConnectionException("Unable to send data to device.");
        }
        try {
            outputStream.write(data);
            outputStream.flush();
            data = new byte[0];
            if (addWaitingTime > 0) Thread.sleep(addWaitingTime);
        } catch (IOException | InterruptedException e) {
            throw new EscPosConnectionException(e.getMessage());
        }
    }
}
