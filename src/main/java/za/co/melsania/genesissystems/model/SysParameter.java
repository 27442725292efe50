/*
 * Holds one named parameter value scoped by company, branch, module, user and user group. Equality
 * needs paramNO and all five scope strings to match. hashCode covers paramNO and four of those
 * strings, leaving out USERGROUP, and stays consistent because equal objects still agree on every
 * hashed field.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class SysParameter implements Serializable {
    public String CO, Branch;
    public String MODCODE, USERCODE, USERGROUP;
    public String paramName, paramValue;
    public int paramNO, recID;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SysParameter that = (SysParameter) o;

        return paramNO == that.paramNO && CO.equals(that.CO) && Branch.equals(that.Branch) && MODCODE.equals(that.MODCODE) && USERCODE.equals(that.USERCODE) && USERGROUP.equals(that.USERGROUP);
    }

    @Override
    public int hashCode() {
        int result = paramNO;
        result = 31 * result + CO.hashCode();
        result = 31 * result + Branch.hashCode();
        result = 31 * result + MODCODE.hashCode();
        result = 31 * result + USERCODE.hashCode();
        return result;
    }
}
