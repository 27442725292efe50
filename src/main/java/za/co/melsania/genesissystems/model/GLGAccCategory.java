/*
 * Holds one GLGAccCategory record as public mutable fields and supports Java serialization. The
 * three-argument constructor sets CO, GLCategory and Description and leaves the rest at their
 * defaults.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class GLGAccCategory implements Serializable {
    public int recID;
    public String CO = "";
    public String AccType = "";
    public String GLCategory = "";
    public String Description = "";
    public int DisplaySeq = 0;
    public int FromAccount = 0;
    public int ToAccount = 0;
    public String SERVER_UPDATE_DTO = "";

    public GLGAccCategory() {
    }

    public GLGAccCategory(String CO, String GLCategory, String Description) {
        this.CO = CO;
        this.GLCategory = GLCategory;
        this.Description = Description;

    }

    @Override
    public boolean equals(Object o)
    {
        // Only CO and GLCategory decide equality and the hash, so categories with the same pair
        // but a different Description or FromAccount are equal.
        if (o == null || getClass() != o.getClass()) return false;
        GLGAccCategory that = (GLGAccCategory) o;
        return Objects.equals(CO, that.CO) && Objects.equals(GLCategory, that.GLCategory) ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, GLCategory);
    }

}
