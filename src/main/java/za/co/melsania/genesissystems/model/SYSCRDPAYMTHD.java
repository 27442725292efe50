/*
 * Holds a payment method per company and branch. Equality and hashing use CO, BRANCH and PAYMTHD
 * only, so two entries with different BANKCODE or RECID are treated as the same.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class SYSCRDPAYMTHD implements Serializable {

    public int RECID;

    public String CO = "";

    public String BRANCH = "";

    public String PAYMTHD = "";

    public String BANKCODE = "";

    public SYSCRDPAYMTHD() {

    }

    /**
     * Leaves BANKCODE empty and RECID zero.
     */
    public SYSCRDPAYMTHD(String co, String branch, String payMthd) {
        this.CO = co;
        this.BRANCH = branch;
        this.PAYMTHD = payMthd;
    }

    /**
     * Uses Objects.equals, so null key fields compare without an exception.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        SYSCRDPAYMTHD that = (SYSCRDPAYMTHD) o;
        return  Objects.equals(CO, that.CO) &&
                Objects.equals(BRANCH, that.BRANCH) &&
                Objects.equals(PAYMTHD, that.PAYMTHD);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, PAYMTHD);
    }
}
