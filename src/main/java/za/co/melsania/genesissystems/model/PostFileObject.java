/*
 * Describes one file to be posted: company, branch and code as its key, a title, type and
 * extension, ten free parameter strings and an InputStream holding the content. equals and
 * hashCode use only the key, so the stream never affects identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Objects;

public class PostFileObject implements Serializable, Cloneable {

    public int RecID;
    public String CO = "";
    public String Branch = "";
    public String Code = "";
    public String Title = "";
    public String Description = "";
    public String FileType = "";
    public String Extension = "";
    public String Param1 = "";
    public String Param2 = "";
    public String Param3 = "";
    public String Param4 = "";
    public String Param5 = "";
    public String Param6 = "";
    public String Param7 = "";
    public String Param8 = "";
    public String Param9 = "";
    public String Param10 = "";
    public InputStream Data;

    public PostFileObject() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostFileObject that = (PostFileObject) o;
        return Objects.equals(CO, that.CO) &&
                Objects.equals(Branch, that.Branch) &&
                Objects.equals(Code, that.Code);
    }

    @Override
    public int hashCode() {
        // CO, Branch and Code must be non-null here, even though equals accepts nulls.
        int result = CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + Code.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return Code + " - " + Title;
    }

    @Override
    public PostFileObject clone() {
        try {
            // The copy shares the same Data stream object, so consuming it through either object
            // affects the other. The string fields are immutable and need no deep copy.
            return (PostFileObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
