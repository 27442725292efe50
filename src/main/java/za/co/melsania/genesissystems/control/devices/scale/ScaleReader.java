package za.co.melsania.genesissystems.control.devices.scale;

/**
 * A scale link: connect opens it, start and stop the reading, readings go to the listener.
 */
public interface ScaleReader {
    void connect();

    void start();

    void stop();

    void disconnect();

    void setListener(ScaleListener listener);
}
