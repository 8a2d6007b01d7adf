package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names each request after the task that runs it: on a PriorityThread with a tag, the tag goes
 * out in a "tag" header.
 */
public class TagHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Thread thread = Thread.currentThread();
        if (thread instanceof PriorityThread && ((PriorityThread) thread).getTag() != null) {
            request = request.newBuilder().header("tag", String.valueOf(((PriorityThread) thread).getTag())).build();
        }
        return chain.proceed(request);
    }
}
