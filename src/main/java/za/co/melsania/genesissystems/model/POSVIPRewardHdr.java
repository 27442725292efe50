/*
 * Holds one VIP reward header row as public fields, with equality and hashing keyed on company,
 * branch and reward code, so records sharing that key collapse into one entry in hash-based
 * collections.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class POSVIPRewardHdr implements PromotionHDR, Serializable {

    public int RECID = 0;
    public String CO = "";
    public String BRANCH = "";
    public String VIPRewardCode = "";
    public String Source = "";
    public String VRType = "";
    public String Description = "";
    public String FROMDATE = "";
    public String TODATE = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";

    public POSVIPRewardHdr() {
    }

    @Override
    public boolean equals(Object o) {
        // The exact-class check means a subclass instance never equals a base instance.
        // Objects.equals lets any of the three key fields be null without throwing.
        if (o == null || getClass() != o.getClass()) return false;
        POSVIPRewardHdr that = (POSVIPRewardHdr) o;
        return Objects.equals(CO, that.CO) &&
                Objects.equals(BRANCH, that.BRANCH) &&
                Objects.equals(VIPRewardCode, that.VIPRewardCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal records always land in the
        // same bucket.
        return Objects.hash(CO, BRANCH, VIPRewardCode);
    }
}
