/*
 * Serializable parameter row keyed by company, module and number, holding a name, value, field
 * type and details, DTO audit fields and a system flag; toString returns ParamName for display.
 */
package za.co.melsania.genesissystems.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class AppParam implements Serializable {
    public int RecID;
    public String CO = "";
    public String MOD = "";
    public int ParamNo;
    public String ParamName = "";
    public String ParamValue = "";
    public String FieldType = "";
    public String FieldDetails = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String IsSystem = "";

    @NonNull
    @Override
    public String toString() {
        return ParamName;
    }

    /**
     * The key is CO, MOD and ParamNo, the same fields hashCode uses, so rows with the same key but
     * a different name or value are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppParam appParam = (AppParam) o;
        return ParamNo == appParam.ParamNo &&
                Objects.equals(CO, appParam.CO) &&
                Objects.equals(MOD, appParam.MOD);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, MOD, ParamNo);
    }
}
