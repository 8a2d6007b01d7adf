package api

import com.evrorex.edzter.common.api.ApiServicesKotlin
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Instance counterpart of [ApiClient] for the Kotlin service interface, over the same Retrofit and
 * OkHttp setup (ApiClient.createHttpClient).
 * Clips and social calls go to the clip service; article lists to magLists' base; article
 * details to the article host, as ApiClient's magLists and magArticlesRoot do.
 */
class ApiClient2 {

    /**
     * Every call builds a new Retrofit and OkHttp client; nothing is cached.
     */
    private fun create(baseUrl: String): ApiServicesKotlin =
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .client(ApiClient.createHttpClient())
            .baseUrl(baseUrl)
            .build().create(ApiServicesKotlin::class.java)

    /**
     * These five names return the same clip-service API.
     */
    fun getApiService(): ApiServicesKotlin = create(CLIP_SERVICE)

    fun apiServices(): ApiServicesKotlin = create(CLIP_SERVICE)

    fun getApi(): ApiServicesKotlin = create(CLIP_SERVICE)

    fun getKotlinApiService(): ApiServicesKotlin = create(CLIP_SERVICE)

    fun getClipsApiService(): ApiServicesKotlin = create(CLIP_SERVICE)

    /** getArticleByMagazine / getRelatedArticles ("article"), as ApiClient.magLists(). */
    fun createService(): ApiServicesKotlin = create("https://sls.publisher.example/maglists/prod/v1/")

    /** getDetailedArticle / getTranslatedDetailedArticle ("{url}"), as ApiClient.magArticlesRoot(). */
    fun getApiServices(): ApiServicesKotlin = create("https://magarticles.publisher.example/")

    private companion object {
        // Ends in "/" because Retrofit rejects a base URL without a trailing slash.
        const val CLIP_SERVICE = "https://sls.publisher.example/clipservice/prod/"
    }
}
