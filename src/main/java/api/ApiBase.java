package api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one setting that points the app's servers at another place: when the system property
 * {@value #PROPERTY} is set (e.g. "http://127.0.0.1:8080"), every URL the app builds goes to
 * {@code <setting>/<original host>/<original path>}; unset, the code's URLs stand.
 * Retrofit clients get {@link #REWRITE}; raw URLs (HttpURLConnection) go through {@link #url(String)}.
 */
public final class ApiBase {

    /**
     * Read on every call, so setting or clearing it takes effect without rebuilding clients.
     */
    public static final String PROPERTY = "edzter.api.base";

    /** Rewrites each request's URL when the setting is set. */
    public static final Interceptor REWRITE = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String rewritten = url(request.url().toString());
            HttpUrl target = HttpUrl.parse(rewritten);
            // An unparseable result or an unchanged URL leaves the request as it is.
            if (target == null || target.equals(request.url())) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder().url(target).build());
        }
    };

    private static OkHttpClient plainClient;

    private ApiBase() {
    }

    /** The setting without a trailing slash, or null when unset. */
    public static String base() {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        // Only one trailing slash is removed.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** {@code https://host/path?q} becomes {@code <setting>/host/path?q}; other strings and unset setting: unchanged. */
    public static String url(String original) {
        String base = base();
        // A URL already under the setting is returned as is, so passing through url() and REWRITE
        // does not nest it twice.
        if (base == null || original == null || original.startsWith(base + "/")) {
            return original;
        }
        int scheme = original.indexOf("://");
        if (scheme < 0 || !original.regionMatches(true, 0, "http", 0, 4)) {
            return original;
        }
        return base + "/" + original.substring(scheme + 3);
    }

    /** For the services that use Retrofit's default client: a plain client that only rewrites. */
    public static synchronized OkHttpClient plainClient() {
        // One shared client, made on first use; synchronized so only one is built.
        if (plainClient == null) {
            plainClient = new OkHttpClient.Builder().addInterceptor(REWRITE).build();
        }
        return plainClient;
    }
}
