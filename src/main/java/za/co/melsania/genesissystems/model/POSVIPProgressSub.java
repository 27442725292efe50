/*
 * A sub-entry under a VIP progress Code, told apart by SubCode and carrying its own Level and DTO
 * stamps. Equality and hashing cover CO, Code and SubCode, so one Code can hold many subs, while a
 * repeated SubCode under the same company and Code counts as the same entry.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class POSVIPProgressSub implements Serializable {

    public int          RecID;
    public String       CO,
            Code,
            Description,
            SubCode;
    public int          Level;
    public String       DTODate,
            DTOTime,
            DTOUser,
            DTOMacID;

    public POSVIPProgressSub() {
        this.CO = "";
        this.Code = "";
        this.Description = "";
        this.SubCode = "";
        this.DTODate = "";
        this.DTOTime = "";
        this.DTOUser = "";
        this.DTOMacID = "";
    }

    /**
     * The argument order is Code, then SubCode, then Description, whereas POSVIPProgress puts
     * Description right after Code; swapping them changes the key without any error. Level stays
     * 0.
     */
    public POSVIPProgressSub(String CO,
                             String Code,
                             String SubCode,
                             String Description) {
        this.DTODate = "";
        this.DTOTime = "";
        this.DTOUser = "";
        this.DTOMacID = "";

        this.CO = CO;
        this.Code = Code;
        this.SubCode = SubCode;
        this.Description = Description;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        POSVIPProgressSub POSVIPProgressSub = (POSVIPProgressSub) o;
        // Objects.equals lets null codes match each other instead of throwing: two objects with CO
        // "A", Code "X" and SubCode null are equal and share a hash.
        return Objects.equals(CO, POSVIPProgressSub.CO) && Objects.equals(Code, POSVIPProgressSub.Code) && Objects.equals(SubCode, POSVIPProgressSub.SubCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, Code, SubCode);
    }

}
