/*
 * Pairs a VIP member's identifiers and name with a summed TOTAL; toString gives just Name, and
 * equality stays by reference.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class VIPMemberSum  implements Serializable{

    public int RecID;

    public String CO="";

    public String SourceBranch="";

    public int VIPNo=0;

    public String VIPCardNo="";

    public String Name="";

    public double TOTAL=0;

    @Override
    public String toString() {
        return Name;
    }

}
