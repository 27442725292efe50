/*
 * Pairs a Bitmap with a numeric id and a description text.
 */
package za.co.melsania.genesissystems.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapDesc implements Serializable {
    public String DESC = "";
    public int ID;
    public Bitmap DATA;
}
