package za.co.melsania.genesissystems.control.exceptions;

/**
 * Exception thrown when cannot connect to a device
 */
public class EscPosConnectionException extends Exception {
    /**
     * The message is passed as given; no cause is chained.
     */
    public EscPosConnectionException(String text) {
        super(text);
    }
}
