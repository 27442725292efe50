/*
 * Pairs a CO, Branch and Account key with a Name (default "N/A") and a TOTAL amount, and toString
 * returns Name.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class CRDMasterSum implements Serializable {

    public int recID;
    public String CO ="";
    public String Branch ="";
    public String Account ="";
    public String Name = "N/A";
    public double TOTAL = 0;

    @Override
    public String toString() {
        return Name;
    }
}
