/*
 * Holds one DEBTxan record as public mutable fields: text codes and dates are kept as strings, and
 * there are int counters, a CHECKED flag and double amounts, including the DCurr through DOver
 * columns. Strings start empty, numbers start at zero and the flag starts false. The record can be
 * serialized or copied through clone.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class DEBTxan implements Serializable,Cloneable {
    public int recID;
    public String CO = "";
    public String Branch = "";
    public String DebtorType = "";
    public String Account = "";
    public String OldTxan = "";
    public String SubAccount = "";

    public String SourceBranch = "";
    public String TranDate = "";
    public String DocType = "";
    public String DocNo = "";
    public String Reference = "";
    public String TxTp = "";
    public String Details = "";
    public String DrCr = "";
    public String VATCode = "";

    public String BaseDocType = "";
    public String BaseDocNo = "";
    public String BaseDocDate = "";
    public String TermCode = "";
    public String PaymentDue = "";
    public String PaymentMethod = "";
    public String PaymentRef = "";
    public String PaymentStatus = "";
    public String Previouspost = "";
    public String TargetdocType = "";
    public String TargetDocNo = "";
    public String PaymentDate = "";
    public String Notepad = "";
    public String PaymentBank = "";
    public String PostingDate = "";
    public String ProductionDate = "";

    public String ReasonCode = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";

    public boolean CHECKED = false;

    public int DealRangeDays = 0;
    public int GLAccNo = 0;
    public int Gltrace = 0;
    public int AP = 0;
    public int TxNo = 0;
    public int GLSubAccNo = 0;

    public double Amount = 0;
    public double VATAmount = 0;
    public double VATRate = 0;
    public double Balance = 0;
    public double DCurr = 0;
    public double D030 = 0;
    public double D060 = 0;
    public double D090 = 0;
    public double D120 = 0;
    public double D150 = 0;
    public double D180 = 0;
    public double DOver = 0;
    public double Discount = 0;
    public double DiscVATRate = 0;
    public double DiscVATAmount = 0;
    public double PaidAmount = 0;

    /**
     * Returns DEBTxan rather than Object and declares no checked exception. Because the class
     * implements Cloneable, super.clone does not throw here, and the catch only turns that checked
     * exception into an AssertionError so callers need no try block.
     */
    @Override
    public DEBTxan clone(){
        DEBTxan obj = null;
        try{
            // The copy is shallow, but every field is a primitive or a String, so changing a field
            // on one object does not affect the other.
            obj = (DEBTxan) super.clone();
        } catch (CloneNotSupportedException ex) {
            //Handle clone exception
            throw  new AssertionError();
        }
        return obj;
    }
}
