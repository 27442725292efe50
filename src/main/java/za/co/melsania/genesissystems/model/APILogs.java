/*
 * Serializable record of one API call: its type, title, request and response text, host URL and
 * DTO, with every string defaulting to empty.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class APILogs implements Serializable {
    public int RecID;
    public String API_TYPE = "";
    public String TITLE = "";
    public String REQUEST = "";
    public String RESPONSE = "";
    public String HOST_URL = "";
    public String DTO = "";
}
