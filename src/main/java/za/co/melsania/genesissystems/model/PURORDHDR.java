/*
 * Holds one purchase order header: supplier and delivery details, totals in local currency and in
 * a foreign currency with its rate, approval and payment state, the destination company and
 * branch, and linked base document references. Identity is company, branch and order number.
 * equals and hashCode both use exactly those, so totals, status and line counts never affect
 * whether two headers match.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class PURORDHDR implements Serializable {

    public int RECID;
    public String CO = "";
    public String BRANCH = "";
    public String REFERENCE = "";
    public int ORDERNO = 0;
    public String ORDERDATE = "";
    public String ACCOUNT = "";
    public String SUBACCOUNT = "";
    public String DELIVERYDATE = "";
    public String DELIVERYTIME = "";
    public String NAME = "";
    public String ADDRESS1 = "";
    public String ADDRESS2 = "";
    public String ADDRESS3 = "";
    public String ADDRESS4 = "";
    public String POSTALCODE = "";
    public String TELEPHONE = "";
    public String FAX = "";
    public String EMAIL = "";
    public String CONTACT = "";
    public String BUYER = "";
    public String TERMCODE = "";
    public String VATINDICATOR = "";
    public double TOTALCASES = 0.0;
    public double TOTALPALLETTES = 0.0;
    public double TOTALWEIGHT = 0.0;
    public double TOTALDISCOUNT = 0.0;
    public double TOTALDIMENSION = 0.0;
    public double TOTALVAT = 0.0;
    public double TOTALEXCL = 0.0;
    public double TOTALINCL = 0.0;
    public String STATUS = "";
    public String NOTES = "";
    public String COMMMETHOD = "";
    public String APPROVED = "";
    public String APPROVEDATE = "";
    public String PAYMENTDATE = "";
    public double SUGGORDEXCL = 0.0;
    public double SUGGORDINCL = 0.0;
    public String DUEOVERRIDE = "";
    public String EXTENDEDTERMS = "";
    public String EXTENDEDDATE = "";
    public String DESTCO = "";
    public String DEBACCOUNT = "";
    public String DESTBRANCH = "";
    public int AP = 0;
    public int EXTENDEDDAYS = 0;
    public String INDICATORS = "";
    public int DETAILLINES = 0;
    public String BASETYPE = "";
    public String BASEREF = "";
    public String SUPPACC = "";
    public String VERSION = "";
    public String ApprovedUser = "";
    public String DEBRefAccount = "";
    public String PurCardRule = "";
    public double DocTallyExcl = 0.0;
    public double DocTallyIncl = 0.0;
    public String CCYCode = "";
    public String CCYRateDate = "";
    public double CCYRate = 0.0;
    public double CCYTotalIncl = 0.0;
    public double CCYTotalVAT = 0.0;
    public double CCYTotalExcl = 0.0;
    public boolean CHECKED;
    public String WH = "";
    public int GRVNO = 0;
    public int ORDCARDNO = 0;

    public PURORDHDR() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PURORDHDR purordhdr = (PURORDHDR) o;
        // Objects.equals on the int ORDERNO boxes both values and compares them numerically, while
        // the null-tolerant string checks accept a null CO or BRANCH here. Example: CO A, BRANCH
        // 01 and ORDERNO 500 equals any other header with those three values, whatever its totals.
        return Objects.equals(CO, purordhdr.CO) &&
                Objects.equals(BRANCH, purordhdr.BRANCH) &&
                Objects.equals(ORDERNO, purordhdr.ORDERNO);
    }

    @Override
    public int hashCode() {
        // Unlike equals, this calls hashCode directly on CO and BRANCH, so both must be non-null
        // before the object is hashed. For order 500 the last step adds 500 to 31 times the
        // combined company and branch hash, and int overflow simply wraps.
        int result = CO.hashCode();
        result = 31 * result + BRANCH.hashCode();
        result = 31 * result + ORDERNO;
        return result;
    }
}
