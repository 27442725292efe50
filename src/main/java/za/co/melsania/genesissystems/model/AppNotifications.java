/*
 * Serializable notification with title, description, summary, auto-delete and seen flags, creation
 * and seen timestamps, a CHECKED flag, and the action form and sub-form.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class AppNotifications implements Serializable {
    public int RecID;
    public String TITLE = "";
    public String DESCRIPTION = "";
    public String SUMMARY = "";
    public String AUTO_DELETE = "";
    public String SEEN = "";
    public String CREATED_DTO = "";
    public String SEEN_DTODATE = "";
    public String SEEN_DTOTIME = "";
    public boolean CHECKED;
    public String ACTION_FORM = "";
    public String ACTION_SUB_FORM = "";
}
