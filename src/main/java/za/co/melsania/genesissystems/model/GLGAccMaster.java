/*
 * Holds one GLGAccMaster record as public mutable fields and supports Java serialization. The
 * three-argument constructor sets CO, GLAccNo and Description, and equality and hashing use CO and
 * GLAccNo only.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class GLGAccMaster implements Serializable {
        public int    recID;
        public String CO               = "";
        public String AccType          = "";
        public String GLCategory       = "";
        public String Description      = "";
        public String AllowJnls        = "";
        public int    GLAccNo          = 0;
        public String AllowVAT         = "";
        public String VATCode          = "";
        public String ControlAcc       = "";
        public String GroupDescription = "";
        public String SERVER_UPDATE_DTO = "";

        public GLGAccMaster()
        {
        }

        public GLGAccMaster(String CO, int GLAccNo, String Description)
        {
            this.CO = CO;
            this.GLAccNo = GLAccNo;
            this.Description = Description;

        }

        @Override
        public boolean equals(Object o)
        {
            if (o == null || getClass() != o.getClass()) return false;
            GLGAccMaster that = (GLGAccMaster) o;
            // GLAccNo is compared with == and CO with Objects.equals. Two masters with CO "X" and
            // GLAccNo 1000 are equal even if their Description or VATCode differ, and hashCode
            // hashes the same pair.
            return GLAccNo == that.GLAccNo && Objects.equals(CO, that.CO) ;
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(CO, GLAccNo);
        }

}
