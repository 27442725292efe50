/*
 * Describes a cashier at a company branch: employee number and name, status, default user group,
 * IDNUMBER and BIOID. CHECKED starts false and takes no part in any comparison.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class POSCashier implements Serializable {

    public int      RECID = 0;
    public String   CO = "";
    public String   BRANCH = "";

    public String   EMPLNO = "";
    public String   EMPLNAME = "";
    public String   STATUS = "";  //  O = ON   X = OFF
    public String   DEFUSERGROUP = "";
    public String   IDNUMBER = "";
    public String   BIOID = "";
    public boolean CHECKED = false;

    public POSCashier() {

    }
}
