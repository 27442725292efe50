/*
 * Serializable contact person for a company, branch and account, with name, designation, cell,
 * telephone, fax and email, and DTO audit fields; every string starts empty.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class CRDContact implements Serializable {
    public int recID;
    public String CO = "";
    public String Branch = "";
    public String Account = "";
    public String CONTACTNAME = "";
    public String DESIGNATION = "";
    public String CELLPHONE = "";
    public String EMAIL = "";
    public String TELPHONE = "";
    public String FAX = "";
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";
}
