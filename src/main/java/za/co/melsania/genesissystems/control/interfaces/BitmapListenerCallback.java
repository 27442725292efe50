/*
 * Reports the Bitmap an action produced, or the Throwable that stopped it.
 */
package za.co.melsania.genesissystems.control.interfaces;

import android.graphics.Bitmap;

/**
 * Callback for action handler
 */

public interface BitmapListenerCallback {
    void onActionComplete(Bitmap response);
    void onActionError(Throwable data);
}
