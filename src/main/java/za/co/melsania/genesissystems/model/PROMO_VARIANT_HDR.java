/*
 * Holds one variant promotion header with its type, validity dates, VIP level, colour and audit
 * stamps. Identity is the numeric VARIANTPROMO within a company and branch, so equals and hashCode
 * ignore description, dates and status.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class PROMO_VARIANT_HDR implements PromotionHDR, Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";
    public String STATUS = "";
    public int VARIANTPROMO = 0;
    public String DESCRIPTION = "";
    public String VARPROMTYPE = "";
    public String FROMDATE = "";
    public String TODATE = "";
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";
    public String VIPProgressLevel = "";
    public String PromoColour = "";
    public String BeesStatus = "";
    public boolean CHECKED;

    public PROMO_VARIANT_HDR() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        PROMO_VARIANT_HDR that = (PROMO_VARIANT_HDR) o;
        // The int is compared with ==, and the strings with Objects.equals so a null CO or BRANCH
        // is allowed. Example: promo 12 for the same company and branch equals another promo 12
        // even when their date ranges differ.
        return VARIANTPROMO == that.VARIANTPROMO &&
                Objects.equals(CO, that.CO) &&
                Objects.equals(BRANCH, that.BRANCH);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, VARIANTPROMO);
    }
}
