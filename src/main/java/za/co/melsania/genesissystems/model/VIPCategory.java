/*
 * Holds a VIP category keyed by company code CO and VIPCatCode; equals and hashCode use only that
 * pair, so Description and the DTO audit fields never affect lookups in a set or map.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class VIPCategory implements Serializable {
    public int RecID;

    public String CO="";

    public String VIPCatCode="";

    public String Description="";

    public String DTODate="";

    public String DTOTime="";

    public String DTOUser="";

    public String DTOMacID="";


    public VIPCategory(){

    }

    /**
     * Sets the key pair and description only; RecID stays 0 and the DTO fields stay empty.
     */
    public VIPCategory(String CO, String VIPCatCode, String Description){
        this.CO=CO;
        this.VIPCatCode=VIPCatCode;
        this.Description=Description;
    }

    @Override
    public boolean equals(Object o) {
        if(o==null)
            return false;

        if(getClass() != o.getClass())
            return false;

        VIPCategory  obj=(VIPCategory) o;

        if (Objects.equals(CO, obj.CO) && Objects.equals(VIPCatCode, obj.VIPCatCode)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, VIPCatCode);
    }
}
