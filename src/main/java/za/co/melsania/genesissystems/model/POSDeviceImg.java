/*
 * Pairs an Android Bitmap with the transaction type, stock code and line number it belongs to.
 */
package za.co.melsania.genesissystems.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class POSDeviceImg implements Serializable {

    public int             RECID = 0;
    public String          CO = "";
    public String          BRANCH = "";

    public String          TxTp = "";
    public String          StockCode = "";
    public int             LineNo = 0;
    public String          Description = "";

    /**
     * Marked transient because Bitmap is not Serializable, so Java serialization skips it and a
     * deserialized copy comes back with DATA null.
     */
    public transient Bitmap DATA;

    public POSDeviceImg() {

    }

}
