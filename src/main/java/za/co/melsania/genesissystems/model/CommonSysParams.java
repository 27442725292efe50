/*
 * Holds one parameter record: its number, type, module code, display sequence, field type, SQL
 * fragments and default value. Equality and hash use only PARAMNO, PARMTYPE and MODCODE, so recID
 * and the SQL text play no part. PARMTYPE and MODCODE may be null.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class CommonSysParams implements Serializable {

    public int recID;
    public int PARAMNO;
    public String PARMNAME;
    public String PARMTYPE;
    public String MODCODE;
    public String DISPSEQ;
    public String FIELDTYPE;
    public String SQLSTRING;
    public String SQLORDERBY;
    public String SQLCLAUSE;
    public String SQLALTSTRING;
    public String DEFAULTVALUE;
    public String RUNSQL;

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        CommonSysParams that = (CommonSysParams) o;
        return PARAMNO == that.PARAMNO &&
                Objects.equals(PARMTYPE, that.PARMTYPE) &&
                Objects.equals(MODCODE, that.MODCODE);
    }

    @Override
    public int hashCode() {
        return Objects.hash(PARAMNO, PARMTYPE, MODCODE);
    }
}
