/*
 * Reports an action's boolean results, or the Throwable that stopped it.
 */
package za.co.melsania.genesissystems.control.interfaces;

/**
 * Callback for action handler
 */
public interface ActionCheckListenerCallback {
    void onActionComplete(boolean[] response);
    void onActionError(Throwable data);
}
