/*
 * Plain Serializable record of one field change, holding old and new values as text and as
 * numbers, plus user and time stamps. Strings start empty.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysAudit implements Serializable {
	public int recID;
    public String CO  = "";
    public String BRANCH  = "";
    public String ModCode  = "";
    public String FormCode  = "";
    public String Account  = "";
    public String StockCode  = "";
    public String LinkCode  = "";
    public String Description1  = "";
    public String FieldName  = "";
    public String FieldDesc  = "";
    public String OldText  = "";
    public String NewText  = "";
    /**
     * Numeric old and new values sit beside OldText and NewText, so a change can be stored in
     * either form.
     */
    public double OldValue  = 0.0 ;
    public double NewValue  = 0.0 ;
	public String DTODate  = "";
	public String DTOTime  = "";
	public String DTOUser  = "";
	public String DTOMacID  = "";
    
    
}
