/*
 * Records one serial number captured against a stock line of a document, with an optional linked
 * serial and a box count. Unlike the other models here, its String fields start as null, so equals
 * and hashCode are written to accept nulls.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class TempSerials implements Serializable {
    public int RecID;
    public String CO, BRANCH, ACCOUNT, TILLNO, TXTP, DOCNO , TRANDATE , STOCKCODE, LINKCODE, SerialNo, LinkedSerialNo;
    public int LINENO, NoOfBox;

    public boolean CHECKED;

    /**
     * Compares LINENO and all eleven String fields with Objects.equals, so the same serial on
     * another line or date counts as a separate entry. RecID, NoOfBox and CHECKED are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TempSerials that = (TempSerials) o;
        return LINENO == that.LINENO && Objects.equals(CO, that.CO) && Objects.equals(BRANCH, that.BRANCH) && Objects.equals(ACCOUNT, that.ACCOUNT) && Objects.equals(TILLNO, that.TILLNO) && Objects.equals(TXTP, that.TXTP) && Objects.equals(DOCNO, that.DOCNO) && Objects.equals(TRANDATE, that.TRANDATE) && Objects.equals(STOCKCODE, that.STOCKCODE) && Objects.equals(LINKCODE, that.LINKCODE) && Objects.equals(SerialNo, that.SerialNo) && Objects.equals(LinkedSerialNo, that.LinkedSerialNo);
    }

    /**
     * Hashes the same twelve fields as equals and treats null as 0, so a fresh object with every
     * field unset hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = CO != null ? CO.hashCode() : 0;
        result = 31 * result + (BRANCH != null ? BRANCH.hashCode() : 0);
        result = 31 * result + (ACCOUNT != null ? ACCOUNT.hashCode() : 0);
        result = 31 * result + (TILLNO != null ? TILLNO.hashCode() : 0);
        result = 31 * result + (TXTP != null ? TXTP.hashCode() : 0);
        result = 31 * result + LINENO;
        result = 31 * result + (DOCNO != null ? DOCNO.hashCode() : 0);
        result = 31 * result + (TRANDATE != null ? TRANDATE.hashCode() : 0);
        result = 31 * result + (STOCKCODE != null ? STOCKCODE.hashCode() : 0);
        result = 31 * result + (LINKCODE != null ? LINKCODE.hashCode() : 0);
        result = 31 * result + (SerialNo != null ? SerialNo.hashCode() : 0);
        result = 31 * result + (LinkedSerialNo != null ? LinkedSerialNo.hashCode() : 0);
        return result;
    }

    /**
     * Prints eight fields and leaves out TXTP, TRANDATE, SerialNo and LinkedSerialNo, so two
     * unequal entries can print the same text.
     */
    @Override
    public String toString() {
        return "TempSerials{" +
                "CO='" + CO + '\'' +
                ", BRANCH='" + BRANCH + '\'' +
                ", ACCOUNT='" + ACCOUNT + '\'' +
                ", TILLNO='" + TILLNO + '\'' +
                ", LINENO=" + LINENO +
                ", DOCNO='" + DOCNO + '\'' +
                ", STOCKCODE='" + STOCKCODE + '\'' +
                ", LINKCODE='" + LINKCODE + '\'' +
                '}';
    }
}
