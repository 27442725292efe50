package za.co.melsania.genesissystems.control.exceptions;

/**
 * Exception thrown when the charset encoding is unknown
 */
public class EscPosEncodingException extends Exception {
	/**
	 * Only a message is stored; there is no underlying cause.
	 */
	public EscPosEncodingException(String text) {
		super(text);
	}
}
