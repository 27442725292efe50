/*
 * Holds a prepaid chat account's status, BALANCE and CHAT_RATE, with RATE_CURRENCY defaulting to
 * ZAR; equality is by reference.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class genChatPrepaid implements Serializable {
    public String ACCOUNT="";

    public String NAME="";

    public String STATUS="";

    public String JOIN_DTO="";

    public double BALANCE=0;

    public String RATE_CURRENCY="ZAR";

    public double CHAT_RATE=0;
}
