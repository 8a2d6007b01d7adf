/*
 * Builds Retrofit ApiServices proxies, one static factory per backend base URL, each with a Gson
 * converter. Most factories pass createHttpClient, which chains ApiBase.REWRITE and a NONE-level
 * logging interceptor, sets 150-second connect and read timeouts, turns off connection retry and
 * installs TLS-1.2-only sockets over the platform's default trust manager. Only magSearch,
 * newsFeeds, live and newsstand take ApiBase.plainClient instead. The accessors at the end add
 * nothing and return another factory's result. No client or service is cached, so a caller that
 * keeps the returned service reuses one client, while every factory call builds a new one.
 */
package api;

import android.content.Context;

import com.evrorex.edzter.common.api.ApiServices;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds only static members and is declared abstract, so it is used without an instance.
 */
public abstract class ApiClient {

    private static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final int CACHE_AGE = 10 * 60;
            final Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + CACHE_AGE)
                    .build();
        }
    };
    /**
     * The base ends in "/", so Retrofit resolves a relative endpoint path under it, while an
     * endpoint path starting with "/" resolves from the host root instead.
     */
    public static ApiServices magArticles() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://magarticles.publisher.example/")
                .client(createHttpClient())
                .build().create(ApiServices.class);
    }

    /**
     * Only ApiBase's plain client is set here, so Retrofit uses an OkHttpClient without the logging,
     * timeouts or TLS socket factory of createHttpClient.
     */
    public static ApiServices magSearch() {
        // Same base URL as magSearchClient; the two differ only in which OkHttpClient they use.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://sls.publisher.example/magsearch/prod/mag/")
                .client(ApiBase.plainClient())
                .build().create(ApiServices.class);
    }

    /**
     * Calling client before or after baseUrl makes no difference, since build() reads both from
     * the builder.
     */
    public static ApiServices ads() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://ads.publisher.example/")
                .build().create(ApiServices.class);
    }

    public static ApiServices webUser() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/webuser/prod/")
                .build().create(ApiServices.class);
    }

    /**
     * Points at the bare sls host, so endpoint paths on this service must carry the whole service
     * prefix, such as magservices/prod/ or maglists/prod/.
     */
    public static ApiServices sls(Context context) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/")
                .build().create(ApiServices.class);
    }

    /**
     * Different host from ads(): getads rather than ads, with the same client setup.
     */
    public static ApiServices getAds() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://getads.publisher.example/")
                .build().create(ApiServices.class);
    }

    /**
     * The prod/ segment is part of the base path, so endpoint paths are written relative to that
     * stage.
     */
    public static ApiServices amazonApi() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://YOUR_API_ID.execute-api.ap-southeast-1.amazonaws.com/prod/")
                .build().create(ApiServices.class);
    }
    /**
     * Retrofit rejects a base URL whose path lacks a trailing "/" with IllegalArgumentException
     * when baseUrl is called, so the v1/ suffix must keep its slash.
     */
    public static ApiServices magLists() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/maglists/prod/v1/")
                .build().create(ApiServices.class);
    }

    /**
     * Same base URL as magServicesProd, magServicesMirror and edzterServices, so services from any
     * of them resolve endpoints alike, while each holds its own client.
     */
    public static ApiServices magServices() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/magservices/prod/")
                .build().create(ApiServices.class);
    }

    /**
     * Base on the dev host under services/mobile/v4/cl/; getServices delegates here.
     */
    public static ApiServices devServices() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://dev.publisher.example/services/mobile/v4/cl/")
                .client(createHttpClient())
                .build().create(ApiServices.class);
    }

    /**
     * No path follows the host, so OkHttp gives the URL the path "/", which passes Retrofit's
     * trailing-slash check. Endpoints then resolve from the host root, the same base that
     * magArticles spells out with its slash.
     */
    public static ApiServices magArticlesRoot() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://magarticles.publisher.example")
                .client(createHttpClient())
                .build().create(ApiServices.class);
    }

    /**
     * The client comes from ApiBase.plainClient, not createHttpClient, so none of the settings
     * built there apply to this service.
     */
    public static ApiServices newsFeeds() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://newsfeeds.publisher.example/")
                .client(ApiBase.plainClient())
                .build().create(ApiServices.class);
    }

    /**
     * Same base URL as magSearch, but built on createHttpClient, so its calls go through REWRITE
     * and get the 150-second timeouts and TLS 1.2 sockets.
     */
    public static ApiServices magSearchClient() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://sls.publisher.example/magsearch/prod/mag/")
                .client(createHttpClient())
                .build().create(ApiServices.class);
    }

    /**
     * The base ends at log/, so endpoint paths are relative to that segment.
     */
    public static ApiServices trackEvents() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/trackevents/prod/log/")
                .build().create(ApiServices.class);
    }

    /**
     * The only factory on the learning host; its client setup matches the other createHttpClient
     * factories.
     */
    public static ApiServices educationServices() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://services.learning.example/")
                .build().create(ApiServices.class);
    }

    /**
     * gfpServices adds gfp/ below this base, and getLoginServices delegates here.
     */
    public static ApiServices services() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://services.publisher.example/services/mobile/v4/nl/")
                .build().create(ApiServices.class);
    }

    public static ApiServices gfpServices() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://services.publisher.example/services/mobile/v4/nl/gfp/")
                .build().create(ApiServices.class);
    }

    /**
     * Unlike most sls bases, this one has no prod/ stage segment, so any stage has to come from
     * the endpoint path.
     */
    public static ApiServices lambServices() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://sls.publisher.example/lambservices/")
                .client(createHttpClient())
                .build().create(ApiServices.class);
    }

    public static ApiServices clipService() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://sls.publisher.example/clipservice/prod/")
                .client(createHttpClient())
                .build().create(ApiServices.class);
    }
    public static ApiServices cdnLive() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://cdnlive.publisher.example/")
                .client(createHttpClient())
                .build().create(ApiServices.class);
    }

    /**
     * Like newsFeeds, this uses ApiBase.plainClient rather than createHttpClient.
     */
    public static ApiServices live() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://live.publisher.example/")
                .client(ApiBase.plainClient())
                .build().create(ApiServices.class);
    }

    /**
     * Package-private; each call returns a new OkHttpClient with its own connection pool and
     * dispatcher.
     */
    static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so REWRITE sees the request before the
        // logging interceptor, which then sees REWRITE's result.
        builder.addInterceptor(ApiBase.REWRITE);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // NONE level logs nothing, so credentials or tokens in requests and responses stay out of
        // the device log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        // With retry off, a failed connection reaches the caller as an IOException instead of
        // OkHttp quietly trying again or trying another route.
        builder.retryOnConnectionFailure(false);
        // Connect and read each wait up to 150 seconds; the write timeout stays at OkHttp's
        // default.
        builder.connectTimeout(150, TimeUnit.SECONDS);
        builder.readTimeout(150, TimeUnit.SECONDS);
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // A null KeyStore makes the factory use the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // IllegalStateException is unchecked and is not one of the caught types, so it leaves
            // createHttpClient and every factory that calls it.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            // OkHttp takes the trust manager next to the factory so it can build certificate
            // chains; the custom factory itself changes only the enabled protocols.
            builder.sslSocketFactory(new TlsSocketFactory(new TrustManager[]{trustManager}), trustManager);
        } catch (KeyManagementException e) {
            // When the TLS context cannot be built, the stack trace is printed and the builder
            // keeps OkHttp's default socket factory, so a client is still returned.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return builder.build();


    }

    /**
     * getUserServices delegates here.
     */
    public static ApiServices authService() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/authservice/prod/")
                .build().create(ApiServices.class);
    }
    /**
     * Parent of magLists' v1/ base; edzterLists builds the same URL.
     */
    public static ApiServices magListsProd() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/maglists/prod/")
                .build().create(ApiServices.class);
    }
    public static ApiServices magServicesProd() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/magservices/prod/")
                .build().create(ApiServices.class);
    }
    public static ApiServices magServicesMirror() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/magservices/prod/")
                .build().create(ApiServices.class);
    }

    /**
     * A subpath of magListsProd's base, under learning/.
     */
    public static ApiServices educationLists() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/maglists/prod/learning/")
                .build().create(ApiServices.class);
    }
    /**
     * Host root of the services host, the parent of the services() and gfpServices bases.
     */
    public static ApiServices servicesRoot (){
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://services.publisher.example/")
                .build().create(ApiServices.class);
    }
    /**
     * Another ApiBase.plainClient factory, on the www host under newsstand/android/.
     */
    public static ApiServices newsstand (){
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://www.publisher.example/newsstand/android/")
                .client(ApiBase.plainClient())
                .build().create(ApiServices.class);
    }
    public static ApiServices userMeta(){
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/usrmeta/prod/")
                .build().create(ApiServices.class);
    }

    /**
     * Login, guest, user sync, resource and purchase checks. They share getIssueDetails and
     * isPurchasedApp with magServicesMirror, so they live on the same base URL.
     */
    public static ApiServices edzterServices() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/magservices/prod/")
                .build().create(ApiServices.class);
    }

    /**
     * Magazine lists (magazine-filter, magazine, magazine-related), next to magazine-libaray of
     * magListsProd.
     */
    public static ApiServices edzterLists() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://sls.publisher.example/maglists/prod/")
                .build().create(ApiServices.class);
    }

    /**
     * Same base as edzterLists (magazine-filter); uploadID has no other home.
     */
    public static ApiServices getApiService() {
        return edzterLists();
    }

    /**
     * Same result as getApiService: a new edzterLists service on each call.
     */
    public static ApiServices getService() {
        return edzterLists();
    }

    /**
     * Its endpoints carry the full services/mobile/v4/nl/ path, like servicesRoot's.
     */
    public static ApiServices getApiServices() {
        return servicesRoot();
    }

    /**
     * updateEmail and loginWithMob have no other home; the nearest is the auth service.
     */
    public static ApiServices getUserServices() {
        return authService();
    }

    /**
     * getLanguages lives on magServicesProd; getRelatedMags.php follows it there.
     */
    public static ApiServices getMagazineService() {
        return magServicesProd();
    }

    /**
     * getDetailedArticle takes the article path, as with magArticlesRoot.
     */
    public static ApiServices articleService() {
        return magArticlesRoot();
    }

    /**
     * userEmailAuth.php, as called through services().
     */
    public static ApiServices getLoginServices() {
        return services();
    }

    /**
     * magazine/{article}.json, like newsFeeds' magazine/{feedid}/category.json.
     */
    public static ApiServices getNewsService() {
        return newsFeeds();
    }

    /**
     * getGoldSubsPrices.php, as called through devServices().
     */
    public static ApiServices getServices() {
        return devServices();
    }

}
