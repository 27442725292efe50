/*
 * Describes a print template keyed only by CODE. equals compares codes with Objects.equals and
 * hashCode returns 0 for a null code, so both tolerate null. toString shows the description, and
 * IsSystem starts as true for any new instance.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class SysPrintTemplate implements Serializable {
    public int RecID;
    public String CODE = "", DESCRIPTION = "", BODY = "", TYPE = "", DENSITY = "";
    public double CM_X = 0, CM_Y = 0;
    public boolean IsSystem = true;

    public SysPrintTemplate() {
    }

    public SysPrintTemplate(String code) {
        this.CODE = code;
    }

    @Override
    public String toString() {
        return DESCRIPTION;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SysPrintTemplate that = (SysPrintTemplate) o;
        return Objects.equals(CODE, that.CODE);
    }

    @Override
    public int hashCode() {
        return CODE != null ? CODE.hashCode() : 0;
    }
}
