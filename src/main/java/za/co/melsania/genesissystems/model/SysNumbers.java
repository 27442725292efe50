/*
 * Holds a numbering counter for a company, branch, module code and transaction type, with Number
 * as its current value. Identity uses those four strings, so RecID, Number and FieldCode do not
 * affect equality or hashing. clone gives a field-by-field copy, so a caller can change the copy's
 * Number or FieldCode without changing the original.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysNumbers implements Serializable, Cloneable {
    public int RecID;
    public int Number;
    /**
     * These four must be non-null before equals or hashCode runs, since both dereference them.
     */
    public String CO, Branch, ModCode, TxTp;
    public String FieldCode;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysNumbers that = (SysNumbers) o;

        return CO.equals(that.CO) && Branch.equals(that.Branch) && ModCode.equals(that.ModCode) && TxTp.equals(that.TxTp);
    }

    @Override
    public int hashCode() {
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + ModCode.hashCode();
        result = 31 * result + TxTp.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SysNumbers{" +
                "RecID=" + RecID +
                ", Number=" + Number +
                ", CO='" + CO + '\'' +
                ", Branch='" + Branch + '\'' +
                ", ModCode='" + ModCode + '\'' +
                ", TxTp='" + TxTp + '\'' +
                ", FieldCode='" + FieldCode + '\'' +
                '}';
    }

    public void setFieldCode(String fieldCode) {
        this.FieldCode = fieldCode;
    }

    @Override
    public SysNumbers clone() {
        SysNumbers obj = null;
        try {
            obj = (SysNumbers) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so Object.clone succeeds here.
            throw new AssertionError();
        }
        return obj;
    }
}
