package coil;

import android.graphics.Bitmap;

import coil.decode.DecodeResult;
import coil.decode.Decoder;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.Options;
import coil.request.SuccessResult;
import coil.size.Size;
import coil.transition.Transition;

/**
 * Callbacks for the stages of an image request; the shared default instance ignores every event.
 */
public interface c_2 extends ImageRequest.Listener {
    /**
     * a is the single instance of b_2, whose private constructor prevents any other instance.
     */
    b_2 a = b_2.a;

    /**
     * The default listener forwards each method to a no-op in c_3. The pairing is not by letter: a
     * goes to i, b to k, c to j, l to a, and so on. A change to one c_3 body must follow these
     * calls, not the names.
     */
    c_2 b = new c_2() {
        @Override
        public void onCancel(ImageRequest request) {
            c_2.c_3.onCancel(this, request);
        }

        @Override
        public void onStart(ImageRequest request) {
            c_2.c_3.onStart(this, request);
        }

        @Override
        public void onError(ImageRequest request, ErrorResult result) {
            c_2.c_3.onError(this, request, result);
        }

        @Override
        public void onSuccess(ImageRequest request, SuccessResult result) {
            c_2.c_3.onSuccess(this, request, result);
        }

        @Override
        public void transitionEnd(ImageRequest request, Transition transition) {
            c_2.c_3.transitionEnd(this, request, transition);
        }

        @Override
        public void keyEnd(ImageRequest request, String text) {
            c_2.c_3.keyEnd(this, request, text);
        }

        @Override
        public void fetchEnd(ImageRequest request, Fetcher fetcher, Options options, FetchResult fetchResult) {
            c_2.c_3.fetchEnd(this, request, fetcher, options, fetchResult);
        }

        @Override
        public void mapEnd(ImageRequest request, Object data) {
            c_2.c_3.mapEnd(this, request, data);
        }

        @Override
        public void transitionStart(ImageRequest request, Transition transition) {
            c_2.c_3.transitionStart(this, request, transition);
        }

        @Override
        public void fetchStart(ImageRequest request, Fetcher fetcher, Options options) {
            c_2.c_3.fetchStart(this, request, fetcher, options);
        }

        @Override
        public void mapStart(ImageRequest request, Object data) {
            c_2.c_3.mapStart(this, request, data);
        }

        @Override
        public void decodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult decodeResult) {
            c_2.c_3.decodeEnd(this, request, decoder, options, decodeResult);
        }

        @Override
        public void transformStart(ImageRequest request, Bitmap bitmap) {
            c_2.c_3.transformStart(this, request, bitmap);
        }

        @Override
        public void resolveSizeEnd(ImageRequest request, Size size) {
            c_2.c_3.resolveSizeEnd(this, request, size);
        }

        @Override
        public void keyStart(ImageRequest request, Object data) {
            c_2.c_3.keyStart(this, request, data);
        }

        @Override
        public void transformEnd(ImageRequest request, Bitmap bitmap) {
            c_2.c_3.transformEnd(this, request, bitmap);
        }

        @Override
        public void decodeStart(ImageRequest request, Decoder decoder, Options options) {
            c_2.c_3.decodeStart(this, request, decoder, options);
        }

        @Override
        public void resolveSizeStart(ImageRequest request) {
            c_2.c_3.resolveSizeStart(this, request);
        }
    };

    /**
     * These four methods are redeclared from the parent interface. The remaining ones are added
     * here.
     */
    @Override
    void onCancel(ImageRequest request);

    @Override
    void onStart(ImageRequest request);

    @Override
    void onError(ImageRequest request, ErrorResult result);

    @Override
    void onSuccess(ImageRequest request, SuccessResult result);

    void transitionEnd(ImageRequest request, Transition transition);

    void keyEnd(ImageRequest request, String text);

    void fetchEnd(ImageRequest request, Fetcher fetcher, Options options, FetchResult fetchResult);

    void mapEnd(ImageRequest request, Object data);

    void transitionStart(ImageRequest request, Transition transition);

    void fetchStart(ImageRequest request, Fetcher fetcher, Options options);

    void mapStart(ImageRequest request, Object data);

    void decodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult decodeResult);

    void transformStart(ImageRequest request, Bitmap bitmap);

    void resolveSizeEnd(ImageRequest request, Size size);

    void keyStart(ImageRequest request, Object data);

    void transformEnd(ImageRequest request, Bitmap bitmap);

    void decodeStart(ImageRequest request, Decoder decoder, Options options);

    void resolveSizeStart(ImageRequest request);

    /**
     * d_2 maps a request to a listener. Its default b ignores the request and always returns the
     * shared no-op listener c_2.b.
     */
    interface d_2 {
        a_2 a = a_2.a;
        d_2 b = b_2::b;

        c_2 create(ImageRequest request);

        /**
         * a_2 has a private constructor, so its static a is the only instance.
         */
        final class a_2 {
            static final a_2 a = new a_2();

            private a_2() {}
        }

        /**
         * b_2 is abstract and has only static members, so it is never instantiated. The public b
         * just delegates to the private a.
         */
        abstract class b_2 {
            private static c_2 a(ImageRequest request) {
                return c_2.b;
            }

            public static final c_2 b(ImageRequest request) {
                return a(request);
            }
        }
    }

    final class b_2 {
        static final b_2 a = new b_2();

        private b_2() {}
    }

    // No-op bodies shared by the default listener.
    abstract class c_3 {
        public static void decodeEnd(c_2 listener, ImageRequest request, Decoder decoder, Options options, DecodeResult decodeResult) {}

        public static void decodeStart(c_2 listener, ImageRequest request, Decoder decoder, Options options) {}

        public static void fetchEnd(c_2 listener, ImageRequest request, Fetcher fetcher, Options options, FetchResult fetchResult) {}

        public static void fetchStart(c_2 listener, ImageRequest request, Fetcher fetcher, Options options) {}

        public static void keyEnd(c_2 listener, ImageRequest request, String text) {}

        public static void keyStart(c_2 listener, ImageRequest request, Object data) {}

        public static void mapEnd(c_2 listener, ImageRequest request, Object data) {}

        public static void mapStart(c_2 listener, ImageRequest request, Object data) {}

        public static void onCancel(c_2 listener, ImageRequest request) {}

        public static void onError(c_2 listener, ImageRequest request, ErrorResult result) {}

        public static void onStart(c_2 listener, ImageRequest request) {}

        public static void onSuccess(c_2 listener, ImageRequest request, SuccessResult result) {}

        public static void resolveSizeEnd(c_2 listener, ImageRequest request, Size size) {}

        public static void resolveSizeStart(c_2 listener, ImageRequest request) {}

        public static void transformEnd(c_2 listener, ImageRequest request, Bitmap bitmap) {}

        public static void transformStart(c_2 listener, ImageRequest request, Bitmap bitmap) {}

        public static void transitionEnd(c_2 listener, ImageRequest request, Transition transition) {}

        public static void transitionStart(c_2 listener, ImageRequest request, Transition transition) {}
    }
}
