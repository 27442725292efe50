/*
 * Keeps a server-sent events stream open to one fixed URL over the shared OkHttp client and passes
 * its lifecycle on to an SSECallback. A failure triggers a fresh connect after five seconds unless
 * disconnect has set stopped. connect, disconnect and the check made after the wait all lock this
 * instance, so a pending retry cannot undo a disconnect.
 */
package za.co.melsania.genesissystems.control;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

public class SSEClient {
    private final String sseUrl;
    private final SSECallback callback;
    private final OkHttpClient client = OkHttpClientSingleton.getInstance();
    private EventSource eventSource;
    private volatile boolean stopped;

    public interface SSECallback {
        void onOpening(EventSource eventSource, Response response);
        void onEvent(String event, String data);
        void onError(Throwable t);
        void onClosed();
    }

    public SSEClient(String sseUrl, SSECallback callback) {
        this.sseUrl = sseUrl;
        this.callback = callback;
    }

    /**
     * Clears stopped, so calling connect after disconnect turns automatic retry back on; each call
     * assigns a new stream to eventSource.
     */
    public synchronized void connect() {
        stopped = false;
        Request request = new Request.Builder()
                .url(sseUrl)
                .build();

        EventSourceListener listener = new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                callback.onOpening(eventSource, response);
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                // Only the event type and data reach the callback; the event id is dropped.
                callback.onEvent(type, data);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                callback.onError(t);
                // reconnect sleeps on the thread OkHttp uses to deliver this failure, so that
                // thread is blocked for five seconds. A normal close goes to onClosed and does not
                // retry.
                if (!stopped) {
                    reconnect(5000);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                callback.onClosed();
            }
        };

        eventSource = EventSources.createFactory((Call.Factory) client).newEventSource(request, listener);
    }

    public void reconnect(int delay) {
        try {
            Thread.sleep(delay);
            synchronized (this) {
                // Checked again after the sleep, so a disconnect made during the wait cancels the
                // retry.
                if (!stopped) {
                    connect();
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and skips the reconnect.
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void disconnect() {
        stopped = true;
        if (eventSource != null) {
            eventSource.cancel();
        }
    }
}
