/*
 * Holds a VIP member's card, contact, category, grade and account details as public mutable
 * fields, with strings defaulting to empty. Identity rests on VIPNo alone, so two objects with the
 * same number but different names or cards compare equal. A member still at the default VIPNo of 0
 * equals every other member left at 0.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class VIPMember  implements Serializable, Cloneable {

    public int RecID;

    public String CO="";

    public int VIPNo=0;

    public String SourceBranch="";

    public String VIPCardNo="";

    public String Name="";

    public String Title="";

    public String Address1="";

    public String Address2="";

    public String Address3="";

    public String Address4="";

    public String PostCode="";

    public String CellNo="";

    public String Telephone="";

    public String EMail="";

    public String DateJoined="";

    public String BirthDate="";

    public String IDNo="";

    public String Gender="";

    public String Status="";

    public String VIPCatCode="";

    public String VIPPackCode="";

    public String VIPGradeCode="";

    public String DEBAccount="";

    public String DTODate="";

    public String DTOTime="";

    public String DTOUser="";

    public String DTOMacID="";

    public String VendorCardNo="";

    public String Area="";

    public String Suburb="";

    public String MemberPswd="";

    @Override
    public VIPMember clone() {
        try {
            // Object.clone copies every field; all are ints or immutable Strings, so the copy can
            // be edited without touching the source.
            return (VIPMember) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o==null)
            return false;

        if(getClass() != o.getClass())
            return false;

        VIPMember obj=(VIPMember) o;

        if (VIPNo == obj.VIPNo) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode boxes the int, and Integer hashes to its own value, so VIPNo 1042
        // hashes to 1042, matching equals.
        return Objects.hashCode(VIPNo);
    }
}
