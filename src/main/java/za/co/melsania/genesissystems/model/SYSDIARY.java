/*
 * Holds one diary entry as public string fields that start empty. Identity is the RECID alone, so
 * two objects holding the same RECID are equal even when every other field differs.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class SYSDIARY implements Serializable {

    public int RECID;
    public String CO = "";
    public String BRANCH = "";
    public String MODCODE = "";
    public String USERCODE = "";
    public String ACCOUNT = "";
    public String TITLE = "";
    public String ENTRYDATE = "";
    public String DUEDATE = "";
    public String COMPLETEDATE = "";
    public String PRIVATE = "";
    public String NOTEPAD = "";
    public String CREATEUSER = "";
    public String CREATETIME = "";
    public String CREATEDATE = "";
    public String CREATEMACID = "";
    public String DTOUSER = "";
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOMACID = "";


    /**
     * Only RECID is compared. Two entries not yet given a RECID both hold zero and therefore
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o ==null || getClass() != o.getClass()){
            return false;
        }

        SYSDIARY sysDiary = (SYSDIARY) o;

        return RECID == sysDiary.RECID;
    }

    /**
     * Objects.hashCode boxes RECID into an Integer, whose hash is the int value itself, so RECID
     * 42 hashes to 42.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(RECID);
    }
}
