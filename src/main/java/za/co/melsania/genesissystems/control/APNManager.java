package za.co.melsania.genesissystems.control;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Writes an access point (APN) that the shop's set-up names into the telephony provider. Only a
 * device that grants WRITE_APN_SETTINGS to the app accepts it; elsewhere addAPN returns false and
 * the user sets the APN by hand.
 */
public class APNManager {
    private static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static class APNConfig {
        private String name = "", apn = "", mcc = "", mnc = "", type = "default";

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getApn() { return apn; }
        public void setApn(String apn) { this.apn = apn; }
        public String getMcc() { return mcc; }
        public void setMcc(String mcc) { this.mcc = mcc; }
        public String getMnc() { return mnc; }
        public void setMnc(String mnc) { this.mnc = mnc; }
        public String getType() { return type; }
        public void setType(String type) { this.type = (type == null || type.isEmpty()) ? "default" : type; }
    }

    public static boolean addAPN(Context context, APNConfig config) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("name", config.getName());
            values.put("apn", config.getApn());
            values.put("mcc", config.getMcc());
            values.put("mnc", config.getMnc());
            values.put("numeric", config.getMcc() + config.getMnc());
            values.put("type", config.getType());
            Uri row = resolver.insert(APN_TABLE_URI, values);
            if (row == null) return false;
            // Make the new access point the preferred one
            ContentValues prefer = new ContentValues();
            prefer.put("apn_id", row.getLastPathSegment());
            resolver.update(PREFERRED_APN_URI, prefer, null, null);
            return true;
        } catch (Exception e) {
            Log.e("APN", "Failed To Add APN " + config.getName() + ": " + e.getMessage());
            return false;
        }
    }
}
