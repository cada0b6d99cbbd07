/*
 * Lazily created singleton that keeps one OkHttpClient for the app's life and a Retrofit rebuilt
 * around it whenever the base url changes. Every request passes through TimeoutHeaderInterceptor,
 * which turns the private timeout headers into per-call limits before the request goes out.
 * setBaseUrl must run before create, and services made earlier keep the Retrofit they were made
 * from.
 */
package app.lib.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit holder of the app. setBaseUrl rebuilds the Retrofit for a new host; create
 * makes an API from the current one. Calls may carry the headers CONNECT_TIMEOUT, READ_TIMEOUT
 * and WRITE_TIMEOUT (milliseconds): they set the limits of that call and are not sent.
 */
public class RetrofitManager {

    public static final String HEADER_CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static final String HEADER_READ_TIMEOUT = "READ_TIMEOUT";
    public static final String HEADER_WRITE_TIMEOUT = "WRITE_TIMEOUT";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static RetrofitManager instance;

    private final OkHttpClient client;
    private Retrofit retrofit;
    private String baseUrl;

    private RetrofitManager() {
        // Registered with addInterceptor, so it sees each call once, before any connection is
        // made.
        client = new OkHttpClient.Builder()
                .addInterceptor(new TimeoutHeaderInterceptor())
                .build();
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * The url must end with '/'. Setting the url already in use keeps the current Retrofit.
     */
    public synchronized RetrofitManager setBaseUrl(String url) {
        // Each new Retrofit shares the same client, so rebuilding for a new host keeps its
        // connection pool and interceptor.
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Recorded only after the build succeeds, so a rejected url leaves the previous
            // Retrofit and url in place.
            baseUrl = url;
        }
        return this;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Throws IllegalStateException while no base url has been set.
     */
    public synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            throw new IllegalStateException("RetrofitManager: setBaseUrl was not called");
        }
        // Synchronized with setBaseUrl, so a service is never built from a Retrofit that is being
        // replaced.
        return retrofit.create(service);
    }

    /**
     * Applies the timeout headers of a request to its chain and removes them from the request.
     * A header that is not a positive number is dropped without effect.
     */
    private static class TimeoutHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            int connect = readMillis(request, HEADER_CONNECT_TIMEOUT);
            int read = readMillis(request, HEADER_READ_TIMEOUT);
            int write = readMillis(request, HEADER_WRITE_TIMEOUT);
            // The headers are removed even when their values are ignored, so they never reach the
            // server.
            Request stripped = request.newBuilder()
                    .removeHeader(HEADER_CONNECT_TIMEOUT)
                    .removeHeader(HEADER_READ_TIMEOUT)
                    .removeHeader(HEADER_WRITE_TIMEOUT)
                    .build();
            // Example: READ_TIMEOUT " 15000 " sets a 15-second read limit for this call only,
            // while "0", "-1" or "abc" leave the client's default.
            if (connect > 0) {
                chain = chain.withConnectTimeout(connect, TimeUnit.MILLISECONDS);
            }
            if (read > 0) {
                chain = chain.withReadTimeout(read, TimeUnit.MILLISECONDS);
            }
            if (write > 0) {
                chain = chain.withWriteTimeout(write, TimeUnit.MILLISECONDS);
            }
            return chain.proceed(stripped);
        }

        private static int readMillis(Request request, String name) {
            String value = request.header(name);
            if (value == null) {
                return 0;
            }
            try {
                // Surrounding spaces are trimmed before parsing, and a value beyond int range
                // fails to parse and counts as 0.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
