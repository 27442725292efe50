/*
 * Carries one account transaction line as public fields: document references, the debit or credit
 * flag, amounts, aging buckets, payment and allocation details, and audit fields. The constructor
 * puts empty strings or zeros into most fields, and clone gives an independent copy that can be
 * changed freely. There is no equals or hashCode override, so two instances compare by reference.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class CRDTxan implements Serializable, Cloneable {

    public int recID;
    public String OldTxan;
    public String CO;
    public String Branch;
    public String Account;
    public String SubAccount;
    public String SourceBranch;
    public String TranDate;
    public String GRVDATE;
    public int GRVNO;
    public String DocType;
    public String DocNo;
    public String Reference;
    public String TxTp;
    public String Details;
    public String DrCr;    //D or C
    public double Amount;
    public double VATAmount;
    public double VATRate;
    public String VATCode;
    public double Balance;
    public String BaseDocType;
    public String BaseDocNo;
    public String BaseDocDate;
    public String TermCode;
    public String PaymentDue;
    public String PaymentMethod;
    public String PaymentRef;
    public String PaymentStatus;
    public String Previouspost;
    public double DCurr;        //Current - should be blank
    public double D030;        //Current
    public double D060;    //30 days overdue
    public double D090;    //60 days overdue
    public double D120;
    public double D150;
    public double D180;
    public double DOver;
    public String TargetdocType;
    public String TargetDocNo;
    public String PaymentDate;
    public String Notepad;
    public double Discount;
    public double DiscVATRate;
    public double DiscVATAmount;
    public int ReconNo;
    public int AllocNo;
    public int Gltrace;
    public String PaymentBank;
    public String PostingDate;
    public String ProductionDate;
    public int AP;
    public int TxNo;
    public String ReasonCode;
    public String DTODate;
    public String DTOTime;
    public String DTOUser;
    public String DTOMacID;
    public double RebatePerc;
    public String RebateCode;
    public int RebateNo;
    public double PAIDAMOUNT;
    /**
     * Starts false, and nothing in this class reads it.
     */
    public boolean CHECKED;

    /**
     * CO, Branch and Account are not assigned here, so they stay null until a caller sets them.
     * Numeric fields not listed here, such as DCurr, VATAmount, VATRate, RebateNo and PAIDAMOUNT,
     * stay at their default of 0.
     */
    public CRDTxan() {
        Previouspost = "";
        TxTp = "";
        OldTxan = "";
        TargetdocType = "";
        TargetDocNo = "";
        PaymentDate = "";
        Amount = 0;
        Notepad = "";
        DrCr = "";                                      //D or C
        DocType = "";
        Details = "";
        SubAccount = "";
        DocNo = "";
        PaymentDue = "";
        D030 = 0;                                           //Current
        D060 = 0;                                           //30 days overdue
        D090 = 0;                                           //60 days overdue
        D120 = 0;
        D150 = 0;
        D180 = 0;
        DOver = 0;
        Balance = 0;
        Discount = 0;
        DiscVATRate = 0;
        DiscVATAmount = 0;
        PaymentBank = "";
        PostingDate = "";
        ProductionDate = "";
        ReconNo = 0;
        AllocNo = 0;
        Gltrace = 0;
        AP = 0;
        TxNo = 0;
        ReasonCode = "";

        SourceBranch = "";
        TranDate = "";
        GRVDATE = "";
        GRVNO = 0;

        Reference = "";
        TermCode = "";
        PaymentRef = "";
        PaymentMethod = "";
        PaymentStatus = "";

        VATCode = "";
        BaseDocType = "";
        BaseDocNo = "";
        BaseDocDate = "";
        DTODate = "";
        DTOTime = "";
        DTOUser = "";
        DTOMacID = "";
        RebateCode = "";
    }

    /**
     * Object.clone copies the object field by field. Every field is either a primitive or an
     * immutable String, so changing the copy never affects the original. The class implements
     * Cloneable, so the catch branch cannot run.
     */
    public CRDTxan clone() {
        try {
            return (CRDTxan) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(); // Should never happen
        }
    }
}
