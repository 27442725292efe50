/*
 * Serializable note line for an app id and version; toString returns the NOTES text so a note can
 * be shown directly in a list.
 */
package za.co.melsania.genesissystems.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class AppNote implements Serializable {
    public int RecID;
    public String APPID = "";
    public String VERSION = "";
    public int LINENO;
    public String NOTES = "";
    public String TYPE = "";
    public String STATUS = "";
    public boolean CHECKED;

    @NonNull
    @Override
    public String toString() {
        return NOTES;
    }

    /**
     * Two notes are equal when APPID matches ignoring case and LINENO is the same; VERSION, TYPE
     * and STATUS are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppNote appNote = (AppNote) o;
        return APPID.equalsIgnoreCase(appNote.APPID) &&
                Objects.equals(LINENO, appNote.LINENO);
    }

    @Override
    public int hashCode() {
        return Objects.hash(foldedHash(APPID), LINENO);
    }

    /**
     * Folds each char through upper case and then lower case, the same per-char comparison
     * equalsIgnoreCase makes, so ids that equals treats as the same hash alike; "ab" and "AB" both
     * hash as "ab".
     */
    private static int foldedHash(String s) {
        if (s == null) return 0;
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
