/*
 * Serializable record naming a PAGE of a document identified by CO, BRANCH, TXTP and DOCNO, with
 * value equality over those five fields.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class STKPAGES implements Serializable {

    public int RECID;
    public String CO = "";
    public String BRANCH = "";
    public String TXTP = "";
    public String DOCNO = "";
    public String PAGE = "";
    public String PAGE_NAME="";

    public STKPAGES() {
        CO = "";
        BRANCH = "";
        TXTP = "";
        DOCNO = "";
        PAGE = "";
        PAGE_NAME="";
    }

    public STKPAGES(String CO_arg, String BRANCH_arg, String TXTP_arg, String DOCNO_arg, String PAGE_arg) {
        PAGE_NAME = "";
        CO = CO_arg;
        BRANCH = BRANCH_arg;
        TXTP = TXTP_arg;
        DOCNO = DOCNO_arg;
        PAGE = PAGE_arg;
    }

    /**
     * RECID and PAGE_NAME are left out of equality, so rows that differ only there compare equal.
     * Because of the getClass check, a subclass instance never equals a plain STKPAGES.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKPAGES stkpages = (STKPAGES) o;
        return Objects.equals(CO, stkpages.CO) && Objects.equals(BRANCH, stkpages.BRANCH) && Objects.equals(TXTP, stkpages.TXTP) && Objects.equals(DOCNO, stkpages.DOCNO) && Objects.equals(PAGE, stkpages.PAGE);
    }

    /**
     * Hashes the same five fields that equals compares, so equal objects share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, TXTP, DOCNO, PAGE);
    }
}
