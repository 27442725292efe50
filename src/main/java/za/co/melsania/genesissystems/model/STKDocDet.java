package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Row of the stkdocd table. There is no equals or hashCode, so equality is by reference unless
 * lines are compared field by field.
 */
public class STKDocDet implements Serializable, Cloneable {

    //Block of fields that map to the stkdocd table.  Make sure these match the fields in the
    //table definition.  Also aliased fields like RECNO() won't appear here.
    public String CO = "";                      //C   2
    public String BRANCH = "";                  //C   2
    public String TxTp = "";                    //C  10
    /**
     * long is needed because N 10 allows up to 9,999,999,999, beyond int's maximum of
     * 2,147,483,647.
     */
    public long DocNo = 0;                      //N  10
    public int LineNo = 0;                      //N   6
    public String StockCode = "";               //C 30
    public String LinkCode = "";                //C 30
    public String StockType = "";               //C   1
    public String Description1 = "";            //C 100
    public String Description2 = "";            //C 50
    public double Quantity = 0;                 //N  12,2
    public double Price = 0;                    //N  16,2
    public double TotalExcl = 0;                //N  16,2
    public double TotalIncl = 0;                //N 16,2
    public double TotalVAT = 0;                 //N 16,2
    public String VATCode = "";                 //C  20
    public double VATRate = 0;                  //N   6,2
    public double CaptureQty = 0;               //N   12,2
    public String AdjustType = "";              //C   1
    public String SuppCode = "";                //C 30
    public String BarCode = "";                 //C 50
    public double LastCostExcl = 0;             //N 12,3
    public double LastCostIncl = 0;             //N 12,3
    public double AvgCostExcl = 0;              //N 12,3
    public double AvgCostIncl = 0;              //N 12,3
    public double SellIncl = 0;                 //N 16,2
    public double SellExcl = 0;                 //N 16,2
    public double Onhand = 0;                   //N 16,3
    public double RebAmnt = 0;                  //N 12,3
    public double Sqmbox = 0;                   //N 16,3
    /**
     * Cases is a double although its column has no decimals; whole counts up to 999 are stored
     * exactly.
     */
    public double Cases = 0;                    //N   3,0
    public String DTODate = "";                 //D
    public String DTOTime = "";                 //C   8
    public String DTOUser = "";                 //C  50
    public String DTOMacID = "";                //C  20
    public String TranDate = "";                //D
    public double LinkQty = 0;                  //N 12,2
    public int AP = 0;                          //N   2,0
    public double LineibtRebate = 0;            //N 12,2
    public double Rebavgamnt = 0;               //N 12,2
    public int Units = 0;                       //N   2,0
    public double Onhand2 = 0;                  //N 16,3
    public String Virtualcard = "";             //C  20
    public String Status = "";                  //C  20
    public String CaptureType = "";             //C   1
    public String TileItem = "";                //C   1
    public String TileBatchTrack = "";          //C   1
    public String SizeItem = "";                //C   1
    public double RecvQty = 0;                  //N  12,2
    public String IBTType = "";                 //C   1
    public int NoOfBox = 0;                     //N   6
    public String SerialTrack = "";             //C   1



    //Helper fields
    public int RecID;
    /**
     * CHECKED and RecID are helper fields outside the table; RecID defaults to 0 and CHECKED to
     * false.
     */
    public boolean CHECKED = false;

    /**
     * Shallow copy; every field is a String or primitive, so editing the copy leaves the original
     * untouched.
     */
    @Override
    public STKDocDet clone() {
        try {
            return (STKDocDet) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
