/*
 * Records a device tied to a USERNAME, with its token, identity, battery, location and last-active
 * time. No equals or hashCode is defined, so instances compare by reference and identical records
 * are not merged in a set.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class vcAppUserDevices implements Serializable {

    public int RecID;

    public String DTODate="";

    public String DTOTime="";

    public String DTOMacID="";

    public String JOINDATE="";

    public String JOINTIME="";

    public String USERNAME="";

    public String DEVICE_TOKEN="";

    public String DEVICENAME="";

    public String DEVICETYPE="";

    public String DEVICEID="";

    public int BATTERY=0;

    public String LONGITUDE="";

    public String LATITUDE="";

    public String ACTIVE_DATE="";

    public String ACTIVE_TIME="";

    public String STATUS="";

}
