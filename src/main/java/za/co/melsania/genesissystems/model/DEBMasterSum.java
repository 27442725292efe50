/*
 * Pairs an account key of CO, Branch, Account and DebtorType with its Name and a TOTAL amount, and
 * toString returns Name.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class DEBMasterSum implements Serializable {

    public int recID;
    public String CO ="";
    public String Branch ="";
    public String Account ="";
    public String DebtorType = "";
    public String Name = "";
    public double TOTAL = 0;

    @Override
    public String toString() {
        return Name;
    }
}
