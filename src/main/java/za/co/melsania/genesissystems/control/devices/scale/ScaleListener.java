/*
 * Callbacks through which a scale reader reports weights, state and errors.
 */
package za.co.melsania.genesissystems.control.devices.scale;

public interface ScaleListener {
    void onWeight(WeightData data, int baudRate, int readTimeout);

    void onStatus(boolean running, String message);

    void onError(String message);
}
