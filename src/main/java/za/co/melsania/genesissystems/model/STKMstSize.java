/*
 * Serializable record carrying a SIZECODE, a SEQ number, a quantity and Excl/Incl cost and sell
 * values for a CO, BRANCH, STOCKCODE and LINKCODE, all empty or zero by default.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKMstSize  implements Serializable
{
    public int RECID=0;
    public String CO="";
    public String BRANCH="";
    public String SIZECODE="";
    public String STOCKCODE="";
    public String LINKCODE="";
    public int SEQ=0;
    public  double Quantity=0D;
    public  double CostExcl=0D;
    public  double CostIncl=0D;
    public  double SellExcl=0D;
    public  double SellIncl=0D;

}
