/*
 * Holds one area record keyed by CO and AREA, with contact text fields and two float delivery
 * charges. Both constructors set the key text fields. clone returns a shallow copy that is still
 * fully independent, because every field is a primitive or a String.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class DEBArea implements Serializable, Cloneable {

    public int recID;
    public String CO = "";
    public String AREA = "";
    public String DESCRIPTION = "";
    public String Suburb = "";
    public String Telephone = "";
    public String PostCodeBox = "";
    public String PostCodeStr = "";
    /**
     * Neither constructor assigns DelChargeIncl, so it starts at 0.
     */
    public float DelChargeExcl;
    public float DelChargeIncl;

    public DEBArea(String CO, String AREA, String DESCRIPTION) {
        this.CO = CO;
        this.AREA = AREA;
        this.DESCRIPTION = DESCRIPTION;
        this.DelChargeExcl = 0f;
    }

    public DEBArea() {
        this.CO = "";
        this.AREA = "";
        this.DESCRIPTION = "";
        this.DelChargeExcl = 0f;
    }

    public DEBArea clone() {
        try {
            return (DEBArea) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(); // Should never happen
        }
    }

    @Override
    public boolean equals(Object o) {
        // Description, suburb, contact fields and charges are ignored, so two areas with the same
        // CO and AREA are equal.
        if (o == null || getClass() != o.getClass()) return false;
        DEBArea localDebarea = (DEBArea) o;
        return Objects.equals(CO, localDebarea.CO) &&
                Objects.equals(AREA, localDebarea.AREA);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, AREA);
    }
}
