package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Database table class: STKCPRDET.dbf
 *
 */
public class STKCprDet implements Serializable, Cloneable {

    //Block of fields that map to the STKCPRDET table.  Make sure these match the fields in the
    //table definition.  Also aliased fields like RECNO() won't appear here.
    public String CO = "";              //C  2
    public String Branch = "";          //C  2
    public String CPRNO = "";           //C  30
    public String CPRNONAME = "";       //C  30
    public String CPRFROMDATE = "";     //D
    public String CPRTODATE = "";       //D
    public String STOCKCODE = "";       //C  30
    public String LINKCODE = "";        //C  30
    public String DESCRIPTION1 = "";    //C  50
    public double FROMQTY = 0;          //N  12,2
    public double TOQTY = 0;            //N  12,2
    public String PRCODE = "";          //C  30
    public double PRICEINCL = 0;        //N  16,2
    public double PRICEEXCL = 0;        //N  16,2
    public double AVGCOSTEXCL = 0;      //N  16,3
    public double SALESQTY = 0;         //N  16,2
    public double SALESEXCL = 0;        //N  16,2
    public double REBAMNT = 0;          //N  16,3
    public double LASTCOSTEXCL = 0;     //N  16,3
    public String FREESTOCKCODE = "";   //C  30
    public String FREELINKCODE = "";    //C  30
    public String FREEDESCRIPTION1 = "";//C  50
    public double FREEQTY = 0;          //N  6,0
    public double FREEPER = 0;          //N  12,2
    public String SCALERANGE = "";      //C  1
    public double MINBUY = 0;           //N  12,2
    public double MAXQTY = 0;           //N  12,2
    public double DISCOUNTPERC = 0;        //N
    public String DTODATE = "";         //D
    public String DTOTIME = "";         //C  8
    public String DTOUSER = "";         //C  100
    public String DTOMACID = "";        //C  30
    public String SPOTNO = "";          //C  6
    public double BUYCOSTEXCL = 0;      //N  16,3
    public String VATCode = "";         //C  50
    public String ProductionDate = "";  //D
    public String PriceRule = "";       //C  5
    public String Scale = "";
    public String CPRTYPE = "";

    /**
     * These mixed-case DTO fields are separate Java fields from the upper-case DTODATE group
     * above; writing one never updates the other.
     */
    public String DTODate = "";

    public String DTOTime = "";

    public String DTOUser = "";

    public String DTOMacID = "";

    public double BuyCostIncl = 0;

    public double AvgCostIncl = 0;

    public double LastCostIncl = 0;

    public int LoyaltyPnts = 0;

    public String SellBelowCost = "";   //C


    //Helper fields
    public int Units = 0;
    /**
     * Fields from Units down are helpers, not table columns. They default to zero or false and
     * take no part in equality.
     */
    public double PriceDiscount = 0;
    public double VoucherDiscount = 0;
    public double SalesVAT = 0;
    public double SalesRebate = 0;
    public double SalesProfit = 0;
    public double SalesIncl = 0;
    public double SalesCostExcl = 0;
    public boolean CHECKED = false;
    public int PAGENO = 0;
    public int DealRangeDays = 0;

    public int RecID = 0;

    /**
     * Equality covers the promotion key, item codes, price code and the FROMQTY to TOQTY band, so
     * two lines differing only in price or discount are equal. Double.compare treats NaN as equal
     * to NaN and 0.0 as unequal to -0.0.
     */
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        STKCprDet that = (STKCprDet) o;
        return Double.compare(that.FROMQTY, FROMQTY) == 0 &&
                Double.compare(that.TOQTY, TOQTY) == 0 &&
                Objects.equals(CO, that.CO) &&
                Objects.equals(Branch, that.Branch) &&
                Objects.equals(CPRNO, that.CPRNO) &&
                Objects.equals(CPRNONAME, that.CPRNONAME) &&
                Objects.equals(STOCKCODE, that.STOCKCODE) &&
                Objects.equals(LINKCODE, that.LINKCODE) &&
                Objects.equals(PRCODE, that.PRCODE);
    }

    /**
     * Must hash exactly the fields equals compares. Objects.hash boxes the doubles, and
     * Double.hashCode agrees with Double.compare on NaN and -0.0.
     */
    @Override
    public int hashCode() {
        return Objects.hash(CO, Branch, CPRNO, CPRNONAME, STOCKCODE, LINKCODE, FROMQTY, TOQTY, PRCODE);
    }

    /**
     * Returns DESCRIPTION1 alone, so a line with no description prints as an empty string.
     */
    @Override
    public String toString() {
        return DESCRIPTION1;
    }

    /**
     * Shallow copy is enough, since fields are only Strings and primitives.
     */
    @Override
    public STKCprDet clone() {
        try {
            return (STKCprDet) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
