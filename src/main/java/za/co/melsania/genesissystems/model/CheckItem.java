/*
 * Holds a set of code fields for one item, each starting as an empty string. equals and hashCode
 * use seven of these fields and leave out VARIANTCODE and RecID.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class CheckItem implements Serializable {

    public int RecID;
    public String STOCKCODE = "";
    public String VARIANTCODE = "";
    public String LINKCODE = "";
    public String SPLITCODE = "";
    public String ACCOUNT = "";
    public String TXTP = "";
    public String DOCNO = "";
    public String NAME = "";

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        CheckItem localBatches = (CheckItem) o;
        // VARIANTCODE is not compared, so two items that differ only there are equal. For example,
        // STOCKCODE "A1" with VARIANTCODE "RED" and with "BLUE" collapse into one HashSet entry.
        return Objects.equals(SPLITCODE, localBatches.SPLITCODE) &&
                Objects.equals(STOCKCODE, localBatches.STOCKCODE) &&
                Objects.equals(LINKCODE, localBatches.LINKCODE) &&
                Objects.equals(ACCOUNT, localBatches.ACCOUNT) &&
                Objects.equals(TXTP, localBatches.TXTP) &&
                Objects.equals(DOCNO, localBatches.DOCNO) &&
                Objects.equals(NAME, localBatches.NAME);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, in a different order; only which fields are
        // included matters for staying consistent with equals.
        return Objects.hash(SPLITCODE, STOCKCODE, LINKCODE, ACCOUNT, TXTP, DOCNO, NAME);
    }
}
