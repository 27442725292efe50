/*
 * Holds the full record of one serial number as public fields, from receipt through sale, picking
 * and return. Strings start empty and numbers at zero. The typed clone gives a copy whose fields
 * can be reassigned independently, since every field is a primitive or a String.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class STKSerialMst implements Serializable, Cloneable {
	public int RecID ;
	public String CO="" ;
	public String Branch ="" ;
	public String StockCode = "" ;
	public String Description = "" ;
	public String LinkCode = "" ;
	public String SerialNo = "" ;
	public String Status = "" ;
	public String GRVAccount = "" ;
	public String GRVAccountName = "" ;
	public String GRVDate = "" ;
	public String GRVSuppDocNo = "" ;
	public int GRVNo ;
	public int GRVLineNo ;
	public int GRVWarrantyDays ;
	public String GRVWarrantyExpDate = "" ;
	public String DEBAccount = "" ;
	public String DEBName = "" ;
	public String DEBPhone = "" ;
	public String DEBDocNo = "" ;
	public String DEBDocDate = "" ;
	public int DEBDocLineNo ;
	public int DEBWarrantyDays ;
	public String DEBWarrantyExpDate = "" ;
	public String OrderNo = "" ;
	public String OrderDate = "" ;
	public String PickSlipNo = "" ;
	public String PickSlipDate = "" ;
	public String LinkedSerialNo = "" ;
	public String SwopSerialNo = "" ;
    public String SwopDate = "" ;

	/**
	 * Mass, Tare and the VAT and amount fields below are float rather than double, so they keep
	 * only about seven significant digits.
	 */
	public float Mass ;
	public float Tare ;
	public int Pieces ;
	public String Fridge = "" ;
	public String DTODate = "" ;
	public String DTOTime = "" ;
	public String DTOUser = "" ;
	public String DTOMacID = "" ;

	public int ProdOrdNo ;
	public String PackLocation = "" ;
	public String PickDate = "" ;
	public String PickTime = "";
	public String SwopTime = "";
	
	public String RetnDate = "" ;
	public String RetnTime = "" ;
	public String RetnDocNo = "" ;
	public String RetnAccount = "" ;
	public String RetnAccountName = "" ;
	public int PalletNo ;
	public String PickUser = "" ;
	public String PickMacID = "" ;
	public String VATCode = "" ;
	public float VATRate ;
	public float Incl ;
	public float Excl ;
	public int Units ;
	public int CasePall ;
	public String RetnTxTp = "" ;
	public String DOCTxTp = "" ;
	public String GRVTxTp = "" ;
	
	/**
	 * Sets nothing beyond the field initialisers, so numeric fields keep their zero defaults.
	 */
	public STKSerialMst() {
	}
	
    /**
     * Shallow copy through Object.clone. The catch cannot run because the class is Cloneable, and
     * the AssertionError keeps the checked exception out of the method's signature.
     */
    @Override
    public STKSerialMst clone() {
        try {
             STKSerialMst result = (STKSerialMst) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // This should never happen
            throw new AssertionError();
        }
    }
}
