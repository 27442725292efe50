/*
 * Serializable category holding a code and its description text.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class BlueLabelCategory implements Serializable {
    public String CATEGORY_CODE = "";
    public String CATEGORY_DESC = "";
}
