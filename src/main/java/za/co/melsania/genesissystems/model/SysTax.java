/*
 * Holds a tax code with its description and rate, identified by taxCode alone. equals and hashCode
 * both handle a null code, and a null code hashes to 0. toString shows the description, which
 * starts as N/A.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class SysTax implements Serializable {
    public int recID;
    public String taxCode, taxDesc = "N/A";
    public double taxRate;

    public SysTax() {
    }

    public SysTax(String taxCode) {
        this.taxCode = taxCode;
    }

    @Override
    public String toString() {
        return taxDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SysTax sysTax = (SysTax) o;
        return Objects.equals(taxCode, sysTax.taxCode);
    }

    @Override
    public int hashCode() {
        return taxCode != null ? taxCode.hashCode() : 0;
    }
}
