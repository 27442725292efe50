/*
 * Links an account key of CO, Branch and Account to one Salesrep code, which toString returns as
 * the display label.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class DEBMstAltReps implements Serializable {

    public int recID;
    public String CO = "";
    public String Branch = "";
    public String Account = "";
    public String Salesrep = "";

    @Override
    public String toString() {
        return Salesrep;
    }
}
