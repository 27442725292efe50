/*
 * Builds OkHttp clients from a fresh default builder, each with a 30-second connect timeout and
 * 60-second read and write timeouts; the second factory differs only by turning on retry after a
 * failed connection.
 */
package za.co.melsania.genesissystems.control;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients with the platform's certificate and host name checks.
 */
public class UnsafeOkHttpClient {

    /**
     * Each call starts a new builder, so the two clients share no connection pool, dispatcher or
     * settings with each other.
     */
    private static OkHttpClient.Builder getUnsafeBuilder() {
        return new OkHttpClient.Builder();
    }

    public static OkHttpClient getUnsafeOkHttpClient() {
        return getUnsafeBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /** Same client, retrying a request whose connection fails. */
    public static OkHttpClient getUnsafeOkHttpClientRetry() {
        return getUnsafeBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }
}
