package za.co.melsania.genesissystems.control.devices.util;

/**
 * Used to filter XON and XOFF characters from input stream and track current XON/XOFF state
 */
public class XonXoffFilter {

	private boolean xon = true;

	/**
	 *
	 * @return current XON/XOFF state
	 */
	public boolean getXON() {
		return xon;
	}

	/**
	 *
	 * @param buffer input bytes
	 * @return the input without XON/XOFF characters
	 */
	public byte[] filter(byte[] buffer) {

		int xonxoff = 0;
		byte b;

		for (byte aBuffer : buffer) {
			if (aBuffer == 0x11 || aBuffer == 0x13)
				xonxoff++;
		}

		// Returns the same array, not a copy, when no control bytes are present.
		if (xonxoff == 0)
			return buffer;

		byte[] nbuffer = new byte[buffer.length - xonxoff];
		int rptr = 0, optr = 0;

		// The state follows the last XON (0x11) or XOFF (0x13) seen and carries over between
		// calls.
		while (rptr < buffer.length) {
			b = buffer[rptr++];
			if (b == 0x11) {
				xon = true;
				continue;
			}
			if (b == 0x13) {
				xon = false;
				continue;
			}
			nbuffer[optr++] = b;
		}

		return nbuffer;
	}
}
