package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * There is no equals or hashCode, so two objects with the same GLAccNo and GLSubAccNo remain
 * distinct in collections.
 */
public class GLGAccSubMaster implements Serializable {
        public int    recID;
        public String CO               = "";
        public int    GLAccNo          = 0; // MAIN GL ACC NR
        public int    GLSubAccNo       = 0; // SUB GL ACC NR
        public String Description      = "";
        public String SERVER_UPDATE_DTO = "";

}
