/*
 * Describes a store template: limits on users, debtors, creditors and stock, a fee, tender
 * permissions and an owning user group. Only CO and Code identify it.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class TemplateStore implements Serializable {

    public int recID;
    public String CO, Code;
    public String Name = "N/A" ;

    public String OwnerUsergroup;  // Owner of Shop

    public int MaxUsers, MaxDebtors, MaxCreditors, MaxStock;
    public double FEE = 0;

    public String AllowCash, AllowCreditCard, AllowVoucher;
    public String AllowTender1, AllowTender2, AllowTender3, AllowTender4;
    public String Tender1Type, Tender2Type, Tender3Type, Tender4Type;

    public String EditTenderTypes;
    public String ImportStock;

    public int LINENO = 0;

    public TemplateStore() {

    }

    public TemplateStore(String CO, String Code) {
        this.CO = CO;
        this.Code= Code;
    }

    public TemplateStore(String CO, String Code, String Name) {
        this.CO = CO;
        this.Code= Code;
        this.Name = Name;
    }

    /**
     * Objects.equals makes the comparison null-safe, so two templates built with the no-argument
     * constructor, both keys null, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        TemplateStore that = (TemplateStore) o;
        return Objects.equals(CO, that.CO) && Objects.equals(Code, that.Code);
    }

    /**
     * Objects.hash computes 31*(31*1 + hash(CO)) + hash(Code), taking null as 0, so with both keys
     * null the result is 961.
     */
    @Override
    public int hashCode() {
        return Objects.hash(CO, Code);
    }
}
