/*
 * Holds one record that pairs four current amount fields with four Old fields of the same names,
 * as public mutable fields; clone copies them all.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKGRVDPrice implements Serializable, Cloneable {

    public int recID;
    /**
     * CO and Branch start null, the other Strings start empty and the doubles start at 0, so on a
     * fresh record the Old fields equal the current ones until they are set.
     */
    public String CO;
    public String Branch;
    public String GRVNO = "";
    public String TXTP = "";
    public String ACCOUNT = "";
    public int LineNo = 0;
    public String StockCode = "";
    public String LinkCode = "";
    public String Description = "";
    public String PriceCode = "";
    public String FreeItem = "";
    public String UpdateVariants = "";
    public double Excl = 0;
    public double Incl = 0;
    public double GP = 0;
    public double MUP = 0;
    public double OldExcl = 0;
    public double OldIncl = 0;
    public double OldMUP = 0;
    public double OldGP = 0;

    @Override
    public STKGRVDPrice clone() {
        {
        try {
            return (STKGRVDPrice) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }}
}
