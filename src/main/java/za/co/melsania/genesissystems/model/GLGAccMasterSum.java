/*
 * Holds a GLGAccMasterSum row with a double TOTAL. It does not override equals or hashCode, so
 * instances compare by identity.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class GLGAccMasterSum implements Serializable {
        public int    recID;
        public String CO               = "";
        public String AccType          = "";
        public String GLCategory       = "";
        public String Description      = "";
        public int    GLAccNo          = 0;
        public double TOTAL            = 0;

}
