/*
 * Holds one contact person for an account identified by CO, Branch, Account and DEBTORTYPE. It
 * stores names, phone numbers, email and per-channel flags for statements, transactions, OTP and
 * marketing. Every text field starts as an empty string, and PrtySeq starts at 0.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

/**
 * Overrides neither equals nor hashCode, so contacts compare by reference. A HashSet therefore
 * keeps two separately loaded copies of the same contact.
 */
public class DEBContact implements Serializable {

    public int recID;
    public String CO = "";
    public String Branch = "";
    public String Account = "";
    public String DEBTORTYPE = "";
    public String TITLE = "";
    public String Name = "";
    public String SURNAME = "";
    public String BIRTHDAY = "";
    public String DESIGNATION = "";
    public String RESTELCODE1 = "";
    public String RESTELPHONE1 = "";
    public String RESTELCODE2 = "";
    public String RESTELPHONE2 = "";
    public String BIZTELCODE1 = "";
    public String BIZTELPHONE1 = "";
    public String CELLPHONE = "";
    public String BIZFAXCODE1 = "";
    public String BIZFAX = "";
    public String DEPARTMENT = "";
    public String EMAIL = "";
    public String WEBSITE = "";
    public String TELPHONE = "";
    public String FAX = "";
    public String MailStmt = "";
    public String MailInv = "";
    public String MailOTP = "";
    public String SMSOTP = "";
    public String Status = "";
    public int PrtySeq = 0;
    public String SMSTxans = "";
    public String SMSMarketing = "";     // Y = Yes - included in SMS Marketing
    public String WhatsAppStmt = "";
    public String WhatsAppTxans = "";
    public String WhatsAppOTP = "";
    public String WhatsAppMarketing = "";     // Y = Yes - included in WhatsApp Marketing
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String DTOMACID = "";
}
