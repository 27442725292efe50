/*
 * Holds an app device registration: its push TOKEN, identity, shop, location and battery level.
 * Equality and the hash use TOKEN only, so entries with equal tokens match even when DEVICEID or
 * DEVICENAME differ.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class vcAPPDevice implements Serializable {
    public int RecID;

    public String CO="";

    public String BRANCH="";

    public String CUSTOMER_NUMBER="";

    public String TOKEN="";

    public String APPVERSION="";

    public String DEVICETYPE="";

    public String DEVICEID="";

    public String LAST_USERCODE="";

    public String DEVICENAME="";

    public String SHOPCODE="";

    public String STATUS="";

    public String LONGITUDE="";

    public String LATITUDE="";

    public int BATTERY=0;


    public vcAPPDevice(){

    }

    /**
     * Sets only TOKEN and DEVICENAME; the remaining strings stay empty and BATTERY stays 0.
     */
    public vcAPPDevice(String token, String deviceName){
        TOKEN=token;
        DEVICENAME=deviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (o==null)
            return false;

        if (getClass() != o.getClass())
            return false;

        vcAPPDevice obj = (vcAPPDevice) o;

        if (Objects.equals(TOKEN, obj.TOKEN)){
            return true;
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(TOKEN);
    }
}
