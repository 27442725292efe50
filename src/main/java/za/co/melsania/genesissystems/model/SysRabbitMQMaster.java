/*
 * Holds connection settings for a RabbitMQ broker, plus default service URLs, credentials and
 * records of the last connect, disconnect and error. Two entries are equal when NAME and CODE both
 * match. hashCode uses NAME alone, which stays consistent with equals because equal entries share
 * a name.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class SysRabbitMQMaster implements Serializable {
    public int RECID = 0;
    public String NAME = "", HOST = "";
    /**
     * 5671 is the standard port for AMQP over TLS.
     */
    public int PORT = 5671;
    public String USERNAME = "", PASSWORD = "", CONSUMER_TAG = "", VHOST = "", DTO = "";
    public String CODE = "", LAST_CONNECT_TIME = "", LAST_CONNECT_DEVICE = "";
    public String SERVICE_NAME = "", LAST_DISCONNECT_TIME = "", LAST_ERROR_MESSAGE = "";
    public String DEF_Payment_URL= "", DEF_Token_URL= "", DEF_Payment_Card_URL= "";
    public String DEF_VAS_URL= "";
    public String DEF_Token_Client_ID= "", DEF_Token_Client_Secret= "";
    public String DEF_VAS_API_Key= "";

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        SysRabbitMQMaster qMaster = (SysRabbitMQMaster) o;
        return Objects.equals(NAME, qMaster.NAME) && Objects.equals(CODE, qMaster.CODE);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(NAME);
    }
}
