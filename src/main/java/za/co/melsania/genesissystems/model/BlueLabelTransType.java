/*
 * Serializable transaction type entry holding a code and a name.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class BlueLabelTransType implements Serializable {
    public int RecID;
    public String CODE = "";
    public String NAME = "";
}
