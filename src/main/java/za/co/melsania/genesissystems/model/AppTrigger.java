/*
 * Serializable task request for a company and branch, naming a task and action, transaction type,
 * document, stock, link and account codes, and five free parameters. It records the request and
 * response date, time and user, a try count, the response message, a status and a CHECKED flag.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class AppTrigger implements Serializable {
    public int RecID;
    public String CO = "";
    public String BRANCH = "";
    public String TASK = "";
    public String TASK_ACTION = "";
    public String TXTP = "";
    public String DOCNO = "";
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public String ACCOUNT = "";
    public String PARAM_1 = "";
    public String PARAM_2 = "";
    public String PARAM_3 = "";
    public String PARAM_4 = "";
    public String PARAM_5 = "";
    public String REQ_DATE = "";
    public String REQ_TIME = "";
    public String REQ_USER = "";
    public String RES_DATE = "";
    public String RES_TIME = "";
    public String RES_USER = "";
    public int TRIES;
    public String RES_MSG = "";
    public String STATUS = "";
    public String DTO = "";
    public boolean CHECKED;
}
