/*
 * Reports an action's results as a SparseArray of strings, or its Throwable.
 */
package za.co.melsania.genesissystems.control.interfaces;

import android.util.SparseArray;

/**
 * Callback for action handler
 */
public interface ActionListenerCallback {
    void onActionComplete(SparseArray<String> response);
    void onActionError(Throwable data);
}
