/*
 * Holds an app user account: name, phone, email, password, join time, a temporary OTP with its own
 * timestamp, and status. Equality stays by reference.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class vcAppUsers implements Serializable {

    public int RecID;

    public String DTODate="";

    public String DTOTime="";

    public String DTOMacID="";

    public String USERNAME="";

    public String FULLNAME="";

    public String USERPHONE="";

    public String USEREMAIL="";

    public String USERPWD="";

    public String JOINDATE="";

    public String JOINTIME="";

    public String TEMP_OTP="";

    public String TEMP_OTP_DTO="";

    public String STATUS="";



}
