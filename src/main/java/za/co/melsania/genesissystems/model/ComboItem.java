/*
 * Holds a generic display entry: a title that toString returns, ten subtext slots, counters,
 * quantities, and three JSON arrays. Equality ignores the title and uses only subtext1 to
 * subtext4. Custom writeObject and readObject carry the JSON arrays through serialization as JSON
 * text, while all other fields use default serialization.
 */
package za.co.melsania.genesissystems.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class ComboItem implements Serializable{
    public int recid;
    public String title;
    public String subtext1;
    public String subtext2;
    public String subtext3;
    public String subtext4;
    public String subtext5;
    public String subtext6;
    public String subtext7;
    public String subtext8;
    public String subtext9;
    public String subtext10;
    public int count;
    public int count2;
    public int count3;
    public int count4;
    public double qty1;
    public double qty2;
    public double qty3;
    public double qty4;
    public String description;
    public boolean CHECKED;
    public String DTO;
    public JSONArray list1;
    public JSONArray list2;
    public JSONArray list3;

    /**
     * Leaves subtext6 to subtext10, description and DTO null.
     */
    public ComboItem() {
        title = "";
        subtext1 = "";
        subtext2 = "";
        subtext3 = "";
        subtext4 = "";
        subtext5 = "";
        list1 = null;
        list2 = null;
        list3 = null;
    }

    /**
     * Sets only the title, so every subtext stays null; equals and hashCode handle these nulls.
     */
    public ComboItem(String title) {
        this.title = title;
    }

    /**
     * The second argument is stored in subtext1, not in the description field, so it takes part in
     * equals.
     */
    public ComboItem(String title, String description) {
        this.title = title;
        this.subtext1 = description;
        this.subtext2 = "";
        this.subtext3 = "";
        this.subtext4 = "";
        this.subtext5 = "";
        list1 = null;
        list2 = null;
        list3 = null;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        // The title is not compared. Items titled "A" and "B" are equal if their subtext1 to
        // subtext4 match.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ComboItem comboItem = (ComboItem) obj;
        if (!Objects.equals(subtext1, comboItem.subtext1)) return false;
        if (!Objects.equals(subtext2, comboItem.subtext2)) return false;
        if (!Objects.equals(subtext3, comboItem.subtext3)) return false;
        return Objects.equals(subtext4, comboItem.subtext4);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals uses, multiplying by 31 at each step; a null
        // slot contributes 0.
        int result = subtext1 != null ? subtext1.hashCode() : 0;
        result = 31 * result + (subtext2 != null ? subtext2.hashCode() : 0);
        result = 31 * result + (subtext3 != null ? subtext3.hashCode() : 0);
        result = 31 * result + (subtext4 != null ? subtext4.hashCode() : 0);
        return result;
    }

    public String getSubtext10() {
        return subtext10;
    }

    public void setSubtext10(String subtext10) {
        this.subtext10 = subtext10;
    }

    /**
     * The arrays are set to null for defaultWriteObject, so the JSONArray objects themselves are
     * never serialized. The finally block restores them even if writing throws. After that, the
     * arrays are written as three strings in list order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JSONArray l1 = list1, l2 = list2, l3 = list3;
        list1 = null;
        list2 = null;
        list3 = null;
        try {
            out.defaultWriteObject();
        } finally {
            list1 = l1;
            list2 = l2;
            list3 = l3;
        }
        out.writeObject(l1 != null ? l1.toString() : null);
        out.writeObject(l2 != null ? l2.toString() : null);
        out.writeObject(l3 != null ? l3.toString() : null);
    }

    /**
     * Reads the three strings in the same order that writeObject wrote them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            list1 = toList((String) in.readObject());
            list2 = toList((String) in.readObject());
            list3 = toList((String) in.readObject());
        } catch (OptionalDataException e) {
            // Tolerates reaching the end of the data after the default fields, leaving any list
            // not yet read as null. Any other optional-data failure is rethrown.
            if (!e.eof) throw e;
        }
    }

    /**
     * A null string gives null. Text that is not a JSON array becomes an InvalidObjectException,
     * so deserialization fails with an IOException.
     */
    private static JSONArray toList(String s) throws IOException {
        if (s == null) return null;
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
