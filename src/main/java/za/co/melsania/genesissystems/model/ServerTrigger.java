/*
 * Plain Serializable record of one request: ten free parameter slots, request and response stamps,
 * a retry counter and a status. Strings start empty.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class ServerTrigger implements Serializable {

    public int RecID;
	public String CO = "";
	public String BRANCH = "";
	public String ACTION = "";
	public String ACTION_TYPE = "";
	public String TITLE = "";
	public String DESCRIPTION = "";
	public String DEVICEID = "";
	public String PARAM_1 = "";
	public String PARAM_2 = "";
	public String PARAM_3 = "";
	public String PARAM_4 = "";
	public String PARAM_5 = "";
	public String PARAM_6 = "";
	public String PARAM_7 = "";
	public String PARAM_8 = "";
	public String PARAM_9 = "";
	public String PARAM_10 = "";
	public String REQ_DATE = "";
	public String REQ_TIME = "";
	public String REQ_USER = "";
	public String RES_DATE = "";
	public String RES_TIME = "";
	public String RES_USER = "";
	/**
	 * Has no initialiser, so it starts at zero; nothing in this class changes it.
	 */
	public int TRIES;
	public String RES_MSG = "";
	public String STATUS = "";
	
	public boolean  CHECKED;

}
