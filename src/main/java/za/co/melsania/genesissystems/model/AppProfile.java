/*
 * Serializable connection profile for an app id that ties a company, branch, account and group to
 * a server code, host and protocol, primary database settings, template company and branch, and
 * DTO audit fields. toString builds a display label from the name, account and S2SCODE. equals and
 * hashCode identify a profile by AppID, S2SCODE and ServerCode alone, so two profiles with
 * different hosts or database settings but the same three keys are treated as one.
 */
package za.co.melsania.genesissystems.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class AppProfile implements Serializable {
    public int RecID;
    public String AppID = "";
    public String CO = "";
    public String BRANCH = "";
    public String S2SCODE = "";
    public String PROFILE_GROUP = "";
    public String ServerCode = "";
    public String Account = "";
    public String ServerHost = "";
    public String ServerProtocol = "";
    public String Name = "";
    public String Primary_DB_HOST = "";
    public String Primary_DB_PORT = "";
    public String Primary_DB_USER = "";
    public String Primary_DB_PWD = "";
    public String Primary_DB_NAME = "";
    public String DTODATE = "";
    public String DTOTIME = "";
    public String DTOUSER = "";
    public String TEMPLATE_CO = "";
    public String TEMPLATE_BRANCH = "";

    /**
     * Takes the first rule that fits: Account with Name gives "Account - Name", then S2SCODE with
     * Name gives "S2SCODE - Name", then Name alone, then "Account - Genesis", then "Genesis"; with
     * Name "Main", Account empty and S2SCODE "X1" the label is "X1 - Main".
     */
    @NonNull
    @Override
    public String toString() {
        if(!this.Name.isEmpty() && !this.Account.isEmpty()) {
            return this.Account + " - " + this.Name;
        } else if(!this.Name.isEmpty() && !this.S2SCODE.isEmpty()) {
            return this.S2SCODE + " - " + this.Name;
        } else if(!this.Name.isEmpty()){
            return this.Name;
        } else if(!this.Account.isEmpty()) {
            return this.Account + " - Genesis";
        } else {
            return "Genesis";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppProfile that = (AppProfile) o;

        if (!Objects.equals(AppID, that.AppID)) return false;

        if (!Objects.equals(S2SCODE, that.S2SCODE)) return false;
        return Objects.equals(ServerCode, that.ServerCode);
    }

    @Override
    public int hashCode() {
        // Combines the three fields equals compares, treating null as 0 and multiplying by 31 at
        // each step, so equal profiles always get the same hash.
        int result = AppID != null ? AppID.hashCode() : 0;
        result = 31 * result + (S2SCODE != null ? S2SCODE.hashCode() : 0);
        result = 31 * result + (ServerCode != null ? ServerCode.hashCode() : 0);
        return result;
    }
}
