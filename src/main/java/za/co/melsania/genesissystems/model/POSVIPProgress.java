/*
 * One step of a VIP progress scheme, keyed by company and Code, with Level, SeqNo and MaxLevel
 * plus DTO audit stamps. Equality and hashing use only CO and Code, so two steps with the same
 * code but different levels or descriptions count as the same entry in a set or map.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class POSVIPProgress implements Serializable {

    public int          RecID;
    public String       CO,
                        Code,
                        Description;
    public int          Level,
                        SeqNo,
                        MaxLevel;
    public String       DTODate,
                        DTOTime,
                        DTOUser,
                        DTOMacID;

    /**
     * The fields have no initializers, so each constructor fills the Strings with empty strings;
     * the int fields stay 0.
     */
    public POSVIPProgress() {
        this.CO = "";
        this.Code = "";
        this.Description = "";
        this.DTODate = "";
        this.DTOTime = "";
        this.DTOUser = "";
        this.DTOMacID = "";
    }

    /**
     * Sets only the key and description; Level, SeqNo and MaxLevel remain 0. Null arguments are
     * stored as given, and equals and hashCode tolerate them through Objects.
     */
    public POSVIPProgress(String CO,
                          String Code,
                          String Description) {
        this.DTODate = "";
        this.DTOTime = "";
        this.DTOUser = "";
        this.DTOMacID = "";

        this.CO = CO;
        this.Code = Code;
        this.Description = Description;

    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        POSVIPProgress POSVIPProgress = (POSVIPProgress) o;
        return Objects.equals(CO, POSVIPProgress.CO) && Objects.equals(Code, POSVIPProgress.Code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, Code);
    }
}
