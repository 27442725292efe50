package za.co.melsania.genesissystems.widgets.mlkit.vision.preference;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The camera scanner's user preferences (app default preferences).
 */
public class PreferenceUtils {
    private static final String KEY_AUTO_ZOOM = "pref_key_auto_zoom";

    private PreferenceUtils() {
    }

    /** Whether the scanner's zoom suggestions are applied to the camera; on unless turned off. */
    public static boolean shouldEnableAutoZoom(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_AUTO_ZOOM, true);
    }
}
