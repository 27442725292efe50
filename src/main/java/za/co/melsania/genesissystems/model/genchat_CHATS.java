/*
 * Holds one chat message with its routing, sender, interactive reply, location, media and
 * delivery-status fields, all public mutable strings apart from RECID, TIMESTAMP and
 * MSG_MEDIA_FILESIZE. It does not implement Serializable. Equality is keyed on TIMESTAMP, with
 * RECID used only to rule out a match between two saved records.
 */
package za.co.melsania.genesissystems.model;

public class genchat_CHATS {
    public int RECID=0;

    public String CO="";

    public String TICKET="";

    public String CODE="";

    public String FROM="";

    public String TO="";

    public String TYPE="";

    public String MESSENGER="";

    public String USER="";

    public String TRANSDATE="";

    public String TRANSTIME="";

    /**
     * Once the RECID check passes, TIMESTAMP alone decides equality, so two messages without ids
     * that share a timestamp compare equal.
     */
    public long TIMESTAMP=0;

    public String DTODATE="";

    public String DTOTIME="";

    public String DTOUSER="";

    public String FORWARDED="";

    public String FREQUENTLY_FORWARDED="";

    public String CONTEXT_FROMCODE="";

    public String CONTEXT_IDCODE="";

    public String IS_LIVE_CHAT="";

    public String STATUS="";

    public String STATUSDATE="";

    public String STATUSTIME="";

    public String STATUSUSER="";

    public String FROM_NAME="";

    public String USER_NAME="";

    //#region "Messages"
    public String MSG_TEXT="";

    public String INTERACTIVE_TYPE="";

    public String INTERACTIVE_REPLY_ID="";

    public String INTERACTIVE_REPLY_TITLE="";

    public String INTERACTIVE_PARENT_CODE="";

    public String INTERACTIVE_ACTION_TYPE="";

    public String LOCATION_NAME="";

    public String LOCATION_ADDRESS="";

    public String LOCATION_LONGITUDE="";

    public String LOCATION_LATITUDE="";

    public String MSG_EMOJI="";

    public String MSG_MAIN_MSG="";
    //#endregion


    //#region "Media"
    public String MSG_MEDIA_CAPTION="";

    public String MSG_MEDIA_LINK="";

    public String MSG_MEDIA_ID="";

    public String MSG_MEDIA_FILENAME="";

    public String MSG_MEDIA_MIME="";

    public String MSG_MEDIA_FILENAME2="";

    /**
     * Has no initializer and so starts at 0, like the other ints.
     */
    public int MSG_MEDIA_FILESIZE;
    //#endregion


    //#region "Statuses"
    public String MSG_ERRORS="";

    public String MSG_SENT="";

    public String MSG_DELIVERED="";

    public String MSG_READ="";
    //#endregion


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o==null)
            return false;

        if (getClass() != o.getClass())
            return false;

        genchat_CHATS obj = (genchat_CHATS) o;

        // Two saved records with different ids are never the same message
        if(RECID>0 && obj.RECID>0 && RECID !=obj.RECID)
            return false;

        // Reached when either RECID is 0 or below, or both RECIDs match. For example, RECID 0 and
        // RECID 12 with TIMESTAMP 500 on each are equal, so an unsaved message equals a stored one
        // with the same timestamp.
        if (TIMESTAMP == obj.TIMESTAMP)
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Worked example: TIMESTAMP 7 gives 7. RECID is left out, since equals can match records with different RECIDs.
        int result = 0;
        result = 31 * result + Long.hashCode(TIMESTAMP);
        return result;
    }
}
