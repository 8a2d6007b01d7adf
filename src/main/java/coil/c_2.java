/*
 * Declares an image-request listener and a Factory that supplies one listener per request. The
 * listener adds start and end callbacks for the mapping, keying, fetching, decoding,
 * transformation, transition and size-resolution steps to the four callbacks inherited from
 * ImageRequest.Listener. NONE and Factory.NONE form the default pair: Factory.NONE hands out NONE
 * for every request, and each NONE method forwards to an empty static method in DefaultImpls. Any
 * other implementation must supply all eighteen callbacks itself.
 */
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
     * COMPANION is the single instance of Companion, whose private constructor prevents any other instance.
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * The default listener forwards each method to the no-op of the same name in DefaultImpls.
     */
    c_2 NONE = new c_2() {
        // Each forwarder passes this as the listener argument; the matching DefaultImpls body
        // ignores every argument, so NONE has no effect on any event.
        @Override
        public void onCancel(ImageRequest request) {
            c_2.DefaultImpls.onCancel(this, request);
        }

        @Override
        public void onStart(ImageRequest request) {
            c_2.DefaultImpls.onStart(this, request);
        }

        @Override
        public void onError(ImageRequest request, ErrorResult result) {
            c_2.DefaultImpls.onError(this, request, result);
        }

        @Override
        public void onSuccess(ImageRequest request, SuccessResult result) {
            c_2.DefaultImpls.onSuccess(this, request, result);
        }

        @Override
        public void transitionEnd(ImageRequest request, Transition transition) {
            c_2.DefaultImpls.transitionEnd(this, request, transition);
        }

        @Override
        public void keyEnd(ImageRequest request, String text) {
            c_2.DefaultImpls.keyEnd(this, request, text);
        }

        @Override
        public void fetchEnd(ImageRequest request, Fetcher fetcher, Options options, FetchResult fetchResult) {
            c_2.DefaultImpls.fetchEnd(this, request, fetcher, options, fetchResult);
        }

        @Override
        public void mapEnd(ImageRequest request, Object data) {
            c_2.DefaultImpls.mapEnd(this, request, data);
        }

        @Override
        public void transitionStart(ImageRequest request, Transition transition) {
            c_2.DefaultImpls.transitionStart(this, request, transition);
        }

        @Override
        public void fetchStart(ImageRequest request, Fetcher fetcher, Options options) {
            c_2.DefaultImpls.fetchStart(this, request, fetcher, options);
        }

        @Override
        public void mapStart(ImageRequest request, Object data) {
            c_2.DefaultImpls.mapStart(this, request, data);
        }

        @Override
        public void decodeEnd(ImageRequest request, Decoder decoder, Options options, DecodeResult decodeResult) {
            c_2.DefaultImpls.decodeEnd(this, request, decoder, options, decodeResult);
        }

        @Override
        public void transformStart(ImageRequest request, Bitmap bitmap) {
            c_2.DefaultImpls.transformStart(this, request, bitmap);
        }

        @Override
        public void resolveSizeEnd(ImageRequest request, Size size) {
            c_2.DefaultImpls.resolveSizeEnd(this, request, size);
        }

        @Override
        public void keyStart(ImageRequest request, Object data) {
            c_2.DefaultImpls.keyStart(this, request, data);
        }

        @Override
        public void transformEnd(ImageRequest request, Bitmap bitmap) {
            c_2.DefaultImpls.transformEnd(this, request, bitmap);
        }

        @Override
        public void decodeStart(ImageRequest request, Decoder decoder, Options options) {
            c_2.DefaultImpls.decodeStart(this, request, decoder, options);
        }

        @Override
        public void resolveSizeStart(ImageRequest request) {
            c_2.DefaultImpls.resolveSizeStart(this, request);
        }
    };

    /**
     * Redeclaring the four inherited callbacks without bodies makes them abstract here, so
     * implementations must define them even if the parent supplies a default.
     */
    @Override
    void onCancel(ImageRequest request);

    @Override
    void onStart(ImageRequest request);

    @Override
    void onError(ImageRequest request, ErrorResult result);

    @Override
    void onSuccess(ImageRequest request, SuccessResult result);

    /**
     * The stage callbacks come in start/end pairs; the end variants also receive the stage's
     * outcome, such as the fetch result, decode result, resolved size or a String for the key
     * step.
     */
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
     * Factory maps a request to a listener. Its default NONE ignores the request and always returns the
     * shared no-op listener c_2.NONE.
     */
    interface Factory {
        Companion COMPANION = Companion.INSTANCE;
        /**
         * Factory has one abstract method, so a method reference to the static create can
         * implement it.
         */
        Factory NONE = NoneFactory::create;

        /**
         * The request is passed in so that an implementation can choose a different listener for
         * each request.
         */
        c_2 create(ImageRequest request);

        /**
         * Companion has a private constructor, so its static INSTANCE is the only instance.
         */
        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {}
        }

        /**
         * NoneFactory is abstract and has only static members, so it is never instantiated. The public create
         * just delegates to the private createNone.
         */
        abstract class NoneFactory {
            /**
             * The request argument is not used; every call returns the same shared instance.
             */
            private static c_2 createNone(ImageRequest request) {
                return c_2.NONE;
            }

            public static final c_2 create(ImageRequest request) {
                return createNone(request);
            }
        }
    }

    /**
     * Holds nothing except its own single instance, which is exposed as c_2.COMPANION.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {}
    }

    // No-op bodies shared by the default listener.
    abstract class DefaultImpls {
        /**
         * Every body is empty and ignores all of its arguments, including the leading listener.
         */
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
