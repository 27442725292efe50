/*
 * Holds one sub-line of a trolley item as a mutable, serializable record of public fields, with
 * strings starting empty and numbers at zero. Identity rests on Item_RecID, PARENT_UUID and five
 * type and code strings, so two sub-lines that differ only in quantities, prices or CHECKED
 * compare equal and collapse to one entry in a set.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class TrolleyItemSubs implements Serializable, Cloneable{

    public boolean CHECKED;

    public int RecID;

    public String SUBTYPE="";

    public String COMBONO="";

    public String PROMOCODE="";

    public String PARENT_UUID="";

    public String PROMONO="";

    public String STATUS="";

    public int Item_RecID;

    public String STOCKTYPE="";

    public String STOCKCODE="";

    public String LINKCODE="";

    public String SPLITCODE="";

    public String VARIANTCODE="";

    public String DESCRIPTION1="";

    public String DESCRIPTION2="";

    public String BARCODE="";

    public String PRICECODE="";

    public double CASES=0;

    public double PALETTES=0;

    public double WEIGHT=0;

    public int UNITS=0;

    public double QUANTITY=0;

    public double INCL=0;

    public double EXCL=0;

    public double COSTINCL=0;

    public double COSTEXCL=0;

    public double VATRATE=0;

    public double SQMBOX=0;

    public String VATCODE="";

    public String TILESIZE="";

    public String TILEGRADE="";

    public int NOOFBOX=0;


    @Override
    public boolean equals(Object o) {
        if(o==null)
            return false;

        if(getClass() != o.getClass())
            return false;

        TrolleyItemSubs  obj = (TrolleyItemSubs) o;

        // Objects.equals lets any compared string be null, and two nulls count as a match.
        if( Item_RecID == obj.Item_RecID
                && Objects.equals(PARENT_UUID, obj.PARENT_UUID)
                && Objects.equals(SUBTYPE, obj.SUBTYPE)
                && Objects.equals(STOCKTYPE, obj.STOCKTYPE)
                && Objects.equals(STOCKCODE, obj.STOCKCODE)
                && Objects.equals(LINKCODE, obj.LINKCODE)
                && Objects.equals(SPLITCODE, obj.SPLITCODE)) {
            return true;
        }
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares, so equal sub-lines share a hash; changing
        // one of them while the object is a HashSet member or HashMap key strands it in the wrong
        // bucket.
        return Objects.hash(Item_RecID, SUBTYPE, STOCKTYPE, STOCKCODE, LINKCODE, SPLITCODE, PARENT_UUID);
    }

    @Override
    public TrolleyItemSubs clone() {
        try {
            // Object.clone copies every field; all of them are primitives or immutable Strings, so
            // editing the copy leaves the source unchanged.
            return (TrolleyItemSubs) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
