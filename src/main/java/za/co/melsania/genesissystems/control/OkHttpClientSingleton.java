/*
 * Lazily creates one OkHttpClient through UnsafeOkHttpClient.getUnsafeOkHttpClientRetry and
 * returns that same client to every caller; synchronized so concurrent first calls build only one
 * client.
 */
package za.co.melsania.genesissystems.control;

import okhttp3.OkHttpClient;

public class OkHttpClientSingleton {
    private static OkHttpClient instance;

    public static synchronized OkHttpClient getInstance() {
        if (instance == null) {
            instance = UnsafeOkHttpClient.getUnsafeOkHttpClientRetry();
        }
        return instance;
    }
}
