package za.co.melsania.genesissystems.control.exceptions;

/**
 * Exception thrown when the input for the Esc/Pos format is invalid
 */
public class EscPosParserException extends Exception {
	/**
	 * The message is kept for getMessage(); there is no cause constructor.
	 */
	public EscPosParserException(String text) {
		super(text);
	}
}
