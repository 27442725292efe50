/*
 * Describes a system module keyed only by MODCODE. equals and hashCode both look at that code
 * alone through Objects helpers, so a lookup instance built with the one-argument constructor
 * matches a fully loaded module with the same code.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class SysModule implements Serializable {
    public String MODNAME = "", DISPLAY = "", SWOP = "", EXENAME = "", MONTHEND= "";
    public String MODCODE = "";
    public int ACCESSNO, PARAMNO, RECID;

    public SysModule() {
    }

    public SysModule(String modCode) {
        this.MODCODE = modCode;
    }

    public SysModule(String modCode, String modName) {
        this.MODCODE = modCode;
        this.MODNAME = modName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        SysModule module = (SysModule) o;
        return Objects.equals(MODCODE, module.MODCODE);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(MODCODE);
    }
}
