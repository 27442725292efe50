package za.co.melsania.genesissystems.control.exceptions;

/**
 * Exception thrown when the EscPosBarcode is invalid
 */
public class EscPosBarcodeException extends Exception {
    /**
     * The text becomes getMessage(); no cause is attached.
     */
    public EscPosBarcodeException(String text) {
        super(text);
    }
}
