/*
 * A serializable bank-account record for a company and branch: bank codes, account number, linked
 * GL account, last cheque number, payment file format and audit stamp.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class GLGBankMaster  implements Serializable {

	public int RECID ;
	
	public String CO= "";
	public String BRANCH= "";
	public String BankCode= "";
	public String BankName= "";
	public String BankAccNo= "";
	public String BranchCode= "";
	public int GLAccNo ;
	public int GLSubAccNo ;
	public int LastCheqNo ;
	public String DTODate= "";
	public String DTOTime= "";
	public String DTOUser= "";
	public String DTOMacID= "";
	public String PayFileFormat= "";
}
