/*
 * Describes a published app through its store links, platform flags, version, white-label parent
 * and push project id, plus DTO audit fields. AppID is the sole identity for equals and hashCode.
 * A vcAppMaster built with the AppID constructor therefore matches a fully loaded one in a set or
 * map, whatever its other fields hold.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class vcAppMaster implements Serializable, Cloneable{

    public int RecID;

    /**
     * Sits beside the local RecID; neither id takes part in equality.
     */
    public int ServerRecID;

    public String AppID="";

    public String AppDescription="";

    public String AppLink="";

    public String IOsLink="";

    public String IsAndroid="";

    public String IsIOs="";

    public String Version="";


    public String DefCustomerNumber="";

    public String IsWhiteLabel="";

    public String ParentAppID="";

    public String FCM_PROJECT_ID="";

    public String ViewOnStore="";

    public String DTODATE="";

    public String DTOTIME="";

    public String DTOUSER="";

    public String DTOMACID="";

    public String Whitelist="";

    public vcAppMaster(){

    }

    public vcAppMaster(String AppID){
        this.AppID=AppID;
    }

    public vcAppMaster(String AppID, String AppDescription){
        this.AppID=AppID;
        this.AppDescription=AppDescription;
    }


    @Override
    public boolean equals(Object o) {
        if(o==null)
            return false;

        if(getClass() != o.getClass())
            return false;

        vcAppMaster obj=(vcAppMaster) o;

        if (Objects.equals(AppID, obj.AppID)) {
            return true;
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(AppID);
    }

    @Override
    public vcAppMaster clone() {
        try {
            // Shallow copy; every field is an int or a String, so edits to the clone don't reach
            // the original.
            return (vcAppMaster) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
