/*
 * Serializable advert entry for a company, branch and account, holding its type, live flag, URL,
 * description, local path, display timeout, date range and line number.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class AdsDisplay implements Serializable {
    public int RecID;
    public String CO = "";
    public String BRANCH = "";
    public String ACCOUNT = "";
    public String TYPE = "";
    public String LIVE = "";
    public String URL = "";
    public String DESCRIPTION = "";
    public String LOCAL_PATH = "";
    public int TIMEOUT_SECONDS;
    public String FROMDATE = "";
    public String TODATE = "";
    public int LINENO;

    /**
     * Equality and hashing use only CO, BRANCH, ACCOUNT, TYPE and URL, so two entries that differ
     * only in RecID, LINENO, dates or timeout count as the same entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        AdsDisplay that = (AdsDisplay) o;
        return Objects.equals(CO, that.CO) &&
                Objects.equals(BRANCH, that.BRANCH) &&
                Objects.equals(ACCOUNT, that.ACCOUNT) &&
                Objects.equals(TYPE, that.TYPE) &&
                Objects.equals(URL, that.URL);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CO, BRANCH, ACCOUNT, TYPE, URL);
    }
}
