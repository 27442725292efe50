/*
 * Holds one code-table entry identified by company, code type and code. equals and hashCode both
 * use exactly that triple through Objects helpers, so they tolerate null fields and instances can
 * serve as map keys or set members.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class SysCodeMaster implements Serializable{
    public int RECID;
    public String CO = "";
    public String CODETYPE = "";
    public String CODE = "";
    public String DESCRIPTION = "N/A";
    public String USERFLD1 = "", USERFLD2 = "", USERFLD3 = "";
    public String USERFLD4 = "", ALLOWVAT = "", TXTP = "";
    public String SYSTEMFIELD = "", GLSUBACCNO = "", GLAccNo = "";

    public SysCodeMaster() { }

    public SysCodeMaster(String co, String cdType, String code) {
        this.CO = co;
        this.CODETYPE = cdType;
        this.CODE = code;
    }

    @Override
    public boolean equals(Object o) {
        // With no identity shortcut, an object is compared field by field even against itself,
        // which still yields true.
        if (o == null || getClass() != o.getClass()) return false;
        SysCodeMaster codeMaster = (SysCodeMaster) o;
        return Objects.equals(CO, codeMaster.CO) && Objects.equals(CODETYPE, codeMaster.CODETYPE)
                && Objects.equals(CODE, codeMaster.CODE);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, CODETYPE, CODE);
    }

}
