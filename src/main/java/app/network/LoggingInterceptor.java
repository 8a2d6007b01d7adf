/*
 * Logs each request's URL and headers through SdkLog, then its response code, URL, time taken and
 * headers. A response that is 2xx or 304 is logged at debug level and any other at warning level.
 */
package app.network;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        SdkLog.logDebug("Retrofit", String.format("Sending request %s on %n %s",
                request.url(), request.headers()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // Nanoseconds become milliseconds: a gap of 12,345,678 ns prints as 12.3ms.
        String message = String.format(Locale.getDefault(),
                "Received response code %d for %s in %.1fms%n%s",
                response.code(), response.request().url(), (t2 - t1) / 1e6d, response.headers());

        if (response.isSuccessful() || response.code() == 304)
            SdkLog.logDebug("Retrofit", message);
        else
            SdkLog.logWarning("Retrofit", message);

        return response;
    }
}
