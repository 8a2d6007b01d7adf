package coil;

import android.graphics.Bitmap;

import app.transition.Transition;
import coil.fetch.i_2;
import coil.request.h_2;
import coil.request.l_2;
import coil.request.o_2;

/**
 * Callbacks for the stages of an image request; the shared default instance ignores every event.
 */
public interface c_2 extends h_2.b_2 {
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
        public void a(h_2 request) {
            c_2.c_3.i(this, request);
        }

        @Override
        public void b(h_2 request) {
            c_2.c_3.k(this, request);
        }

        @Override
        public void c(h_2 request, coil.request.e_2 result) {
            c_2.c_3.j(this, request, result);
        }

        @Override
        public void d(h_2 request, o_2 result) {
            c_2.c_3.l(this, request, result);
        }

        @Override
        public void e(h_2 request, Transition transition) {
            c_2.c_3.q(this, request, transition);
        }

        @Override
        public void f(h_2 request, String text) {
            c_2.c_3.e(this, request, text);
        }

        @Override
        public void g(h_2 request, i_2 fetcher, l_2 options, coil.fetch.h_2 fetchResult) {
            c_2.c_3.c(this, request, fetcher, options, fetchResult);
        }

        @Override
        public void h(h_2 request, Object data) {
            c_2.c_3.g(this, request, data);
        }

        @Override
        public void i(h_2 request, Transition transition) {
            c_2.c_3.r(this, request, transition);
        }

        @Override
        public void j(h_2 request, i_2 fetcher, l_2 options) {
            c_2.c_3.d(this, request, fetcher, options);
        }

        @Override
        public void k(h_2 request, Object data) {
            c_2.c_3.h(this, request, data);
        }

        @Override
        public void l(h_2 request, coil.decode.i_2 decoder, l_2 options, coil.decode.g_2 decodeResult) {
            c_2.c_3.a(this, request, decoder, options, decodeResult);
        }

        @Override
        public void m(h_2 request, Bitmap bitmap) {
            c_2.c_3.p(this, request, bitmap);
        }

        @Override
        public void n(h_2 request, coil.size.i_2 size) {
            c_2.c_3.m(this, request, size);
        }

        @Override
        public void o(h_2 request, Object data) {
            c_2.c_3.f(this, request, data);
        }

        @Override
        public void p(h_2 request, Bitmap bitmap) {
            c_2.c_3.o(this, request, bitmap);
        }

        @Override
        public void q(h_2 request, coil.decode.i_2 decoder, l_2 options) {
            c_2.c_3.b(this, request, decoder, options);
        }

        @Override
        public void r(h_2 request) {
            c_2.c_3.n(this, request);
        }
    };

    /**
     * These four methods are redeclared from the parent interface. The remaining ones are added
     * here.
     */
    @Override
    void a(h_2 request);

    @Override
    void b(h_2 request);

    @Override
    void c(h_2 request, coil.request.e_2 result);

    @Override
    void d(h_2 request, o_2 result);

    void e(h_2 request, Transition transition);

    void f(h_2 request, String text);

    void g(h_2 request, i_2 fetcher, l_2 options, coil.fetch.h_2 fetchResult);

    void h(h_2 request, Object data);

    void i(h_2 request, Transition transition);

    void j(h_2 request, i_2 fetcher, l_2 options);

    void k(h_2 request, Object data);

    void l(h_2 request, coil.decode.i_2 decoder, l_2 options, coil.decode.g_2 decodeResult);

    void m(h_2 request, Bitmap bitmap);

    void n(h_2 request, coil.size.i_2 size);

    void o(h_2 request, Object data);

    void p(h_2 request, Bitmap bitmap);

    void q(h_2 request, coil.decode.i_2 decoder, l_2 options);

    void r(h_2 request);

    /**
     * d_2 maps a request to a listener. Its default b ignores the request and always returns the
     * shared no-op listener c_2.b.
     */
    interface d_2 {
        a_2 a = a_2.a;
        d_2 b = b_2::b;

        c_2 a(h_2 request);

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
            private static c_2 a(h_2 request) {
                return c_2.b;
            }

            public static final c_2 b(h_2 request) {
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
        public static void a(c_2 listener, h_2 request, coil.decode.i_2 decoder, l_2 options, coil.decode.g_2 decodeResult) {}

        public static void b(c_2 listener, h_2 request, coil.decode.i_2 decoder, l_2 options) {}

        public static void c(c_2 listener, h_2 request, i_2 fetcher, l_2 options, coil.fetch.h_2 fetchResult) {}

        public static void d(c_2 listener, h_2 request, i_2 fetcher, l_2 options) {}

        public static void e(c_2 listener, h_2 request, String text) {}

        public static void f(c_2 listener, h_2 request, Object data) {}

        public static void g(c_2 listener, h_2 request, Object data) {}

        public static void h(c_2 listener, h_2 request, Object data) {}

        public static void i(c_2 listener, h_2 request) {}

        public static void j(c_2 listener, h_2 request, coil.request.e_2 result) {}

        public static void k(c_2 listener, h_2 request) {}

        public static void l(c_2 listener, h_2 request, o_2 result) {}

        public static void m(c_2 listener, h_2 request, coil.size.i_2 size) {}

        public static void n(c_2 listener, h_2 request) {}

        public static void o(c_2 listener, h_2 request, Bitmap bitmap) {}

        public static void p(c_2 listener, h_2 request, Bitmap bitmap) {}

        public static void q(c_2 listener, h_2 request, Transition transition) {}

        public static void r(c_2 listener, h_2 request, Transition transition) {}
    }
}
