/*
 * Plain Serializable holder of one branch's settings, kept as two groups of six string fields that
 * start empty.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SYSBRSHARE implements Serializable {

    public int RECID;

    public String CO  = "";

    public String BRANCH  = "";

    public String SHSTK  = "";
    public String SHCRD  = "";
    public String SHDEB  = "";
    public String SHGLG  = "";
    public String SHPUR  = "";
    public String SHVIP  = "";

	/**
	 * Each field here pairs with the field above of the same name without the CO suffix.
	 */
	public String SHSTKCO  = "";
	public String SHCRDCO = "";
	public String SHDEBCO = "";
	public String SHGLGCO = "";
	public String SHPURCO = "";
	public String SHVIPCO = "";

}//SYSBRSHARE
