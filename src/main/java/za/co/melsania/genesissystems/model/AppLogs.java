/*
 * Serializable application log entry with code, title, description, summary, auto-delete flag,
 * creation DTO, a CHECKED flag and the action form and sub-form.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class AppLogs implements Serializable {
    public int RecID;
    public String CODE = "";
    public String TITLE = "";
    public String DESCRIPTION = "";
    public String SUMMARY = "";
    public String AUTO_DELETE = "";
    public String CREATED_DTO = "";
    public boolean CHECKED;
    public String ACTION_FORM = "";
    public String ACTION_SUB_FORM = "";
}
