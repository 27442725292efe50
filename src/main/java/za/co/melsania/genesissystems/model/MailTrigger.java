/*
 * A serializable record for one mail request. It names the task and action, links to a transaction
 * type, document, stock item or account, and carries five free parameters. It also holds request
 * and response stamps, a status, the mail title, subject, body and recipients, and a retry count.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class MailTrigger implements Serializable {

	public int 					RecID				;
	public String 				CO = "";
	public String 				BRANCH= "";
	public String 				TASK= "";
	public String 				TASK_ACTION= "";
	public String 				TXTP= "";
	public String 				DOCNO= "";
	public String 				STOCKCODE= "";
	public String 				LINKCODE= "";
	public String 				ACCOUNT= "";
	public String 				PARAM_1= "";
	public String 				PARAM_2= "";
	public String 				PARAM_3= "";
	public String 				PARAM_4= "";
	public String 				PARAM_5= "";
	public String 				REQ_DATE= "";
	public String 				REQ_TIME= "";
	public String 				REQ_USER= "";
	public String 				RES_DATE= "";
	public String 				RES_TIME= "";
	public String 				RES_USER= "";
	public String 				RES_MSG= "";
	public String 				STATUS= "";
	public String 				DTO= "";
	public String 				MAIL_TITLE= "";
	public String 				MAIL_SUBJECT= "";
	public String 				MAIL_BODY= "";
	public String 				MAIL_TO= "";
	public String 				MAIL_CC= "";
	public String 				MAIL_BCC= "";
	/**
	 * TRIES and CHECKED are primitives, so a new record starts at 0 and false.
	 */
	public int 					TRIES;
	public boolean 				CHECKED;

}
