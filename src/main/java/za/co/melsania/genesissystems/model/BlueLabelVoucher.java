/*
 * Serializable voucher product with code, name, a double value, its manufacturer, and a category
 * code and description.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class BlueLabelVoucher implements Serializable {
    public int RecID;
    public String CODE = "";
    public String NAME = "";
    public double VALUE = 0d;
    public String MANUFACTURER = "";

    public String CATEGORY_CODE = "";
    public String CATEGORY_DESC = "";
}
