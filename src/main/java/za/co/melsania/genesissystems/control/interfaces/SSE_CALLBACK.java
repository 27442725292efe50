/*
 * Listener with one method for each kind of event, such as display updates, completion, errors,
 * printing, cancellation, retransmission and closing; most methods receive a string payload.
 */
package za.co.melsania.genesissystems.control.interfaces;

public interface SSE_CALLBACK {
    void onThrowable(Throwable throwable);

    void onUpdateDisplay(String data);

    void onClosed(String data);

    void onComplete(String url);

    void onError(String error, String message);

    void onBypass(String url);

    void onPrint();

    void onCancel(String message);

    void onLCDRefreshURL(String icc_url);

    void onProcessing(String onProcessData);

    void onRetransmit();
}
