/*
 * Holds one account master record as public mutable fields. Every text field starts as an empty
 * string, except Name, which starts as "N/A", and every numeric field starts at zero. A record's
 * identity is only the CO, Branch and Account triple, because equals and hashCode both use just
 * those three fields. Hash-based collections therefore treat records with the same triple as one
 * entry, whatever their Name, balances or recID. All fields go through default serialization,
 * because the class defines no custom serialization hooks.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;
import java.util.Objects;

public class CRDMaster implements Serializable {

    public int recID;
    public String CO = "";
    public String Branch = "";
    public String Account = "";
    /**
     * Defaults to "N/A", so toString gives a readable label even before a name is loaded.
     */
    public String Name = "N/A";
    public String BusAddress1 = "";
    public String BusAddress2 = "";
    public String BusAddress3 = "";
    public String BusAddress4 = "";
    public String BusPostCode = "";
    public String Telephone = "";
    public String CellPhone = "";
    public String Email = "";
    public String Fax = "";
    public String Contact = "";
    public String AccountType = "";
    public String VATIndicator = "";
    public String Status = "";
    public String CreateDate = "";
    public String CreateTime = "";
    public String CreateUser = "";
    public String CreateMacID = "";
    public String DTODate = "";
    public String DTOTime = "";
    public String DTOUser = "";
    public String DTOMacID = "";
    public String VATNumber = "";
    public String CORegNo = "";
    public String BANKNAME = "";
    public String BANKBRANCHNAME = "";
    public String BANKBRANCHCODE = "";
    public String Currency = "";
    public String BANKACCNO = "";
    public String BANKACCNAME = "";
    public String GRVDocType = "";
    public String GRVCredPost = "";
    public String GRVVATInd = "";
    public String GRVVATCalc = "";
    public String GRVAutoGLog = "";
    public String GRVProcess = "";
    public String Notepad = "";
    public String GENESIS_API_SHOPCODE = "";
    public String GENESIS_API_CLIENT = "";
    public String GENESIS_API_CO = "";
    public String GENESIS_API_BRANCH = "";
    public String SUPPACC = "";
    public String CATEGORY = "";
    public String TRADE = "";
    public String PAYMTHD = "";
    public String COMMSMTHD = "";
    public String TERMCODE = "";
    public double TERMFROMVALUE = 0;
    public String TERMFROMTYPE = "";
    public String TERMFROM = "";
    public double CRLIMIT = 0;
    public int MONTHEND = 0;
    public double TERMDISCOUNT = 0;

    public String BUYER = "";
    public String ALLOWRETURNS = "";
    public String CROSSORDER = "";
    public String ORDERCALENDER = "";
    public String DELIVERYCALENDER = "";
    public double Balance = 0;
    public double DEFAULT_BALANCE = 0;

    public boolean CHECKED;

    /**
     * Sets only the key triple and leaves every other field at its default, which is enough to
     * build a lookup key for equals or a HashSet probe.
     */
    public CRDMaster(String CO, String Branch, String Account) {
        this.CO = CO;
        this.Branch = Branch;
        this.Account = Account;
    }

    public CRDMaster() {
    }

    @Override
    public String toString() {
        return Name;
    }

    @Override
    public boolean equals(Object o) {
        // There is no same-reference shortcut. The exact-class check means an instance of a
        // subclass never equals a CRDMaster. Objects.equals allows any of the three keys to be
        // null.
        if (o == null || getClass() != o.getClass()) return false;
        CRDMaster crdMaster = (CRDMaster) o;
        return Objects.equals(CO, crdMaster.CO) &&
                Objects.equals(Branch, crdMaster.Branch) &&
                Objects.equals(Account, crdMaster.Account);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal records land in one hash
        // bucket. For example, a record built with ("01","A","X") through the key constructor
        // matches a fully loaded record with that key.
        return Objects.hash(CO, Branch, Account);
    }
}
