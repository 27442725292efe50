/*
 * Links an app user to a company, branch, customer and account within one app, and carries OTP and
 * request and result fields for an authorisation exchange. Identity is the eight link fields, so
 * OTP, request and audit values can change without affecting set or map membership.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class vcAppUserAuth implements Serializable {
    public int RecID;
    /**
     * Neither RecID nor ServerRecID is compared, so local and server copies of the same link
     * compare equal.
     */
    public int ServerRecID;

    public String DTODate="";

    public String DTOTime="";

    public String DTOUser="";

    public String DTOMacID="";

    public String JOINDATE="";

    public String JOINTIME="";

    public String USERNAME="";

    public String APPID="";

    public String APPDESCRIPTION="";

    public String CUSTOMER_NO="";

    public String CO="";

    public String BRANCH="";

    public String USERCODE="";

    public String LAST_OTP="";

    public String LAST_OTP_TIME="";

    public String ACCOUNT="";

    public String LINK_TYPE="";

    public String REQUEST_TYPE="";

    public String REQUEST_BODY="";

    public String REQUEST_OPTIONS="";

    public String REQUEST_TIME="";

    public String REQUEST_USER="";

    public String REQUEST_DEVICE="";

    public String REQUEST_RESULT="";

    public String REQUEST_RESULT_TIME="";

    public String REQUEST_RESULT_DEVICE_TOKEN="";




    @Override
    public boolean equals(Object o) {
        if (o==null)
            return false;

        if (getClass() != o.getClass())
            return false;

        vcAppUserAuth obj = (vcAppUserAuth) o;

        if (Objects.equals(USERNAME, obj.USERNAME)
                && Objects.equals(APPID, obj.APPID)
                && Objects.equals(CUSTOMER_NO, obj.CUSTOMER_NO)
                && Objects.equals(CO, obj.CO)
                && Objects.equals(BRANCH, obj.BRANCH)
                && Objects.equals(USERCODE, obj.USERCODE)
                && Objects.equals(LINK_TYPE, obj.LINK_TYPE)
                && Objects.equals(ACCOUNT, obj.ACCOUNT)
        ){
            return true;
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Lists ACCOUNT before LINK_TYPE, unlike equals; the order changes the hash value but
        // keeps it consistent with equals, since both use the same fields.
        return Objects.hash(USERNAME, APPID, CUSTOMER_NO, CO, BRANCH, USERCODE, ACCOUNT, LINK_TYPE);
    }
}
