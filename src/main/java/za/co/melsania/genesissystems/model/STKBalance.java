package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Database table class: STKBalance.dbf
 *
 */
public class STKBalance implements Serializable{

    //Block of fields that map to the stktbala table.  Make sure these match the fields in the
    //table definition.  Also aliased fields like RECNO() won't appear here.
    public String CO = "";                      //C   2
    public String BRANCH = "";                  //C   2
    public String WH = "";                      //C   6
    public String STOCKCODE = "";               //C  30
    public String LINKCODE = "";                //C  30
    /**
     * Quantity columns are N 16,3, three decimals. The doubles here are never rounded, so 1.2345
     * is held as assigned until it is written back.
     */
    public double Onhand = 0;                   //N  16,3
    /**
     * Cases is N 3,0, whole numbers up to 999; the int itself accepts more.
     */
    public int Cases = 0;                       //N   3,0
    public double Unpacked = 0;                 //N  16,3
    public double Dispatch = 0;                 //N  16,3
    public double Intransit = 0;                //N  16,3
    public double Laybye = 0;                   //N 16,3
    public double SalesOrder = 0;               //N 16,3
    public double PurOrder = 0;                 //N  16,3
    public double LastCostExcl = 0;             //N  16,3
    public double LastQuantity = 0;             //N  12,2
    public String LastGRVNo = "";               //C  30
    public String LastSupplier = "";            //C  30
    public String LastInvoiceNo = "";           //C  30
    public double Consignment = 0;              //N  16,3
    public int AP = 0;                          //N   2,0
    public double Weight = 0;                   //N  16,2
    public double Damaged = 0;                  //N  16,3
    public int SplitQty = 0;                    //N   3,0

    //Helper fields
    public int RECID = 0;
    /**
     * CHECKED and RECID are helper fields, not table columns; they default to false and 0.
     */
    public boolean CHECKED = false;

}
