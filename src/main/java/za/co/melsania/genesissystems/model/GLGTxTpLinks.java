/*
 * Links one company's transaction type to a GL account, with the side it posts to in DrCr and the
 * amount it takes in AmountType; GLGPosting loads these by CO and TxTp.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class GLGTxTpLinks implements Serializable {


    public int recID;
    public String			CO			= "";
    public int				GLAccNo		= 0;
    public int				GLSubAccNo	= 0;
    public String			ModCode		= "";
    public String			SERVER_UPDATE_DTO   = "";
    public String			DrCr		= "";
    public String			AmountType	= "";
    public String			TxTp        = "";
    public String			VATCode     = "";
    public String			DTODate		= "";
    public String			DTOTime		= "";
    public String			DTOUser		= "";
    public String			DTOMacID	= "";
}
