/*
 * Pairs a charset name with the ESC t bytes that select its code table on an ESC/POS printer.
 */
package za.co.melsania.genesissystems.control.printers;

public class EscPosCharsetEncoding {
    private final String charsetName;
    private final byte[] charsetCommand;

    public EscPosCharsetEncoding(String charsetName, int stringCharLabel) {
        this.charsetName = charsetName;
        // The cast keeps only the low eight bits, so a label of 256 sends 0.
        this.charsetCommand = new byte[]{0x1B, 0x74, (byte) stringCharLabel};
    }

    public byte[] getCommand() {
        return this.charsetCommand;
    }

    public String getName() {
        return this.charsetName;
    }

}
