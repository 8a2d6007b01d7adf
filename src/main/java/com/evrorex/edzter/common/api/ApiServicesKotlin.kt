/*
 * Declares the HTTP endpoints for clips, profiles, follows, articles and notification preferences
 * as a Retrofit interface, so a Retrofit instance builds the implementation and its converter maps
 * responses to the model classes. Methods returning Call send nothing until the caller executes or
 * enqueues them. The suspend methods run when awaited, return the converted body directly and
 * throw on transport failure or a non-2xx status. A null Authorization token omits that header
 * instead of failing.
 */
package com.evrorex.edzter.common.api

import com.google.gson.JsonObject
import com.evrorex.edzter.common.models.AddClipMark
import com.evrorex.edzter.common.models.ClipCat
import com.evrorex.edzter.common.models.ClipsProfileDetailsModel
import com.evrorex.edzter.common.models.CreateNicknameProfileResponse
import com.evrorex.edzter.common.models.Following
import com.evrorex.edzter.common.models.GetArticle
import com.evrorex.edzter.common.models.GetDetailedArticles
import com.evrorex.edzter.common.models.JsonResponse
import com.evrorex.edzter.common.models.Like
import com.evrorex.edzter.common.models.Model
import com.evrorex.edzter.common.models.NotificationPrefResp
import com.evrorex.edzter.common.models.NotificationReq
import com.evrorex.edzter.common.models.ReaderClipsResponse
import com.evrorex.edzter.common.models.ReaderSearchConnectResponse
import com.evrorex.edzter.common.models.TranslatedArticleDetails
import com.evrorex.edzter.common.models.UserId

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiServicesKotlin {

    @Multipart
    @POST("clip")
    fun addClipMark(
        @Header("Authorization") authorization: String,
        @Part("uid") uid: RequestBody?,
        @Part("mid") mid: RequestBody?,
        @Part("iid") iid: RequestBody?,
        @Part("page") page: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("notes") notes: RequestBody?,
        @Part("udid") udid: RequestBody?,
        @Part image: MultipartBody.Part?,
        @Part("view") view: RequestBody?,
        @Part("description") description: RequestBody?,
        @Part("lang") lang: RequestBody
    ): Call<AddClipMark>

    /**
     * Same form as addClipMark without the description field; lang is the only part typed
     * non-null, so it is always sent.
     */
    @Multipart
    @POST("clip")
    fun addClipMarkWithoutDescription(
        @Header("Authorization") authorization: String,
        @Part("uid") uid: RequestBody?,
        @Part("mid") mid: RequestBody?,
        @Part("iid") iid: RequestBody?,
        @Part("page") page: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("notes") notes: RequestBody?,
        @Part("udid") udid: RequestBody?,
        @Part image: MultipartBody.Part?,
        @Part("view") view: RequestBody?,
        @Part("lang") lang: RequestBody
    ): Call<AddClipMark>

    /**
     * The delete result is parsed into the same Like model that the like and feature endpoints
     * use.
     */
    @DELETE("clip/{cid}")
    fun deleteCurrentClip(@Header("Authorization") token: String?, @Path("cid") cid: String): Call<Like>

    @POST("clip-feature/{clip-id}")
    fun doFeature(@Header("Authorization") token: String?, @Path("clip-id") cid: String): Call<Like>


    /**
     * POST and DELETE on clip-like/{cid} set and clear the like, and getLikeStatus reads it back
     * with GET on the same path.
     */
    @POST("clip-like/{cid}")
    fun doLike(@Header("Authorization") token: String?, @Path("cid") cid: String): Call<Like>

    @DELETE("clip-feature/{clip-id}")
    fun doUnFeature(@Header("Authorization") token: String?, @Path("clip-id") cid: String): Call<Like>

    @DELETE("clip-like/{cid}")
    fun doUnLike(@Header("Authorization") token: String?, @Path("cid") cid: String): Call<Like>

    /**
     * The four new_profile methods post to the same path and differ only in which parts they
     * declare.
     */
    @Multipart
    @POST("new_profile")
    fun createNickName(
        @Header("Authorization") token: String?,
        @Part("bio") bio: RequestBody?,
        @Part("uid") uid: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("nickname") nickName: RequestBody?,
        @Part profileImageFile: MultipartBody.Part?,
        @Part("lang") lang: RequestBody
    ): Call<CreateNicknameProfileResponse>

    @Multipart
    @POST("new_profile")
    fun createNickNameWithoutBio(
        @Header("Authorization") token: String?,
        @Part("uid") uid: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("nickname") nickName: RequestBody?,
        @Part profileImageFile: MultipartBody.Part?,
        @Part("lang") lang: RequestBody
    ): Call<CreateNicknameProfileResponse>

    @Multipart
    @POST("new_profile")
    fun createNickNameWithoutBioAndImage(
        @Header("Authorization") token: String?,
        @Part("uid") uid: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("nickname") nickName: RequestBody?,
        @Part("lang") lang: RequestBody
    ): Call<CreateNicknameProfileResponse>

    @Multipart
    @POST("new_profile")
    fun createNickNameWithoutImage(
        @Header("Authorization") authorization: String,
        @Part("bio") bio: RequestBody?,
        @Part("uid") uid: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("nickname") nickName: RequestBody?,
        @Part("lang") lang: RequestBody
    ): Call<CreateNicknameProfileResponse>

    /**
     * The three edit_profile variants send only the fields they declare, and none of them includes
     * a nickname.
     */
    @Multipart
    @POST("edit_profile")
    fun editProfileWithBioAndImage(
        @Header("Authorization") token: String?,
        @Part("uid") uid: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("bio") bio: RequestBody?,
        @Part profileImageFile: MultipartBody.Part?,
        @Part("lang") lang: RequestBody
    ): Call<CreateNicknameProfileResponse>

    @Multipart
    @POST("edit_profile")
    fun editProfileWithImage(
        @Header("Authorization") authorization: String,
        @Part("uid") uid: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part profileImageFile: MultipartBody.Part?,
        @Part("lang") lang: RequestBody
    ): Call<CreateNicknameProfileResponse>


    @Multipart
    @POST("edit_profile")
    fun editProfileWithbio(
        @Header("Authorization") authorization: String,
        @Part("uid") uid: RequestBody?,
        @Part("os") os: RequestBody?,
        @Part("bio") bio: RequestBody?,
        @Part("lang") lang: RequestBody
    ): Call<CreateNicknameProfileResponse>

    /**
     * getHashtagFollowStatus, followHashtagNotification and unFollowHashtag use this same path
     * with GET, PUT and DELETE.
     */
    @POST("follow-hashtag/{hashtag}")
    fun followHashtag(
        @Header("Authorization") token: String,
        @Path("hashtag") hashtag: String?
    ): Call<JsonResponse>

    @PUT("follow-hashtag/{hashtag}")
    @Headers("Content-Type: application/json")
    fun followHashtagNotification(
        @Header("Authorization") token: String,
        @Path("hashtag") hashtag: String?,
        @Body jsonObject: RequestBody?
    ): Call<JsonResponse>


    /**
     * Follow, status, notification update and unfollow for a user all share follow-user/{nickname}
     * and differ only by HTTP method.
     */
    @POST("follow-user/{nickname}")
    fun followNickName(
        @Header("Authorization") token: String?,
        @Path("nickname") nickName: String?
    ): Call<JsonResponse>

    /**
     * Every query argument is a non-null String, so all six appear in the URL on each call.
     * Numbers must be passed as text, for example page "2" gives page=2.
     */
    @GET("article")
    suspend fun getArticleByMagazine(
        @Query("storeID") store: String,
        @Query("magid") magid: String,
        @Query("skipArtId") artId: String,
        @Query("page") page: String,
        @Query("age_rating") age_rating: String,
        @Query("vr") vr: String
    ): GetDetailedArticles

    /**
     * paramsMap entries are appended as extra query parameters; a null key or value in the map
     * makes Retrofit throw.
     */
    @GET("clip-hashtag/{hashtag}")
    fun getClipByHashtag(
        @Header("Authorization") token: String?,
        @Path("hashtag") hashTag: String?,
        @QueryMap paramsMap: HashMap<String, String>
    ): Call<ReaderClipsResponse>

    /**
     * Sends no Authorization header.
     */
    @GET("get-clip/{clipId}")
    fun getClipByID(@Path("clipId") clipId: String?): Call<ReaderClipsResponse>

    @GET("clip-category")
    fun getClipCategories(): Call<ArrayList<ClipCat>>


    @GET("clip-like-list/{cid}")
    fun getClipLikeList(
        @Header("Authorization") token: String,
        @Path("cid") clipId: String?,
        @QueryMap paramsMap: HashMap<String, String>
    ): Call<Model.FollowListModel>

    @GET("get-profile/{nickname}")
    fun getClipProfileDetails(
        @Header("Authorization") token: String?,
        @Path("nickname") nickName: String?
    ): Call<ClipsProfileDetailsModel>

    @GET("clip-user/{nickname}")
    fun getClipsByNickName(
        @Path("nickname") nickName: String?,
        @QueryMap paramsMap: HashMap<String, String>
    ): Call<ReaderClipsResponse>

    /**
     * The whole relative URL comes from detailUrl and is inserted without encoding, so slashes in
     * it stay path separators instead of becoming %2F.
     */
    @GET("{url}")
    suspend fun getDetailedArticle(@Path(value = "url", encoded = true) detailUrl: String?): GetArticle

    @GET("follow-user/{nickname}")
    fun getFollowStatus(
        @Header("Authorization") token: String,
        @Path("nickname") nickName: String?
    ): Call<JsonResponse>

    @GET("get-user-follower/{nickname}")
    fun getFollowers(
        @Header("Authorization") token: String?,
        @Path("nickname") nickName: String?,
        @QueryMap paramsMap: HashMap<String, String>
    ): Call<Model.FollowListModel>

    @GET("get-user-following/{nickname}")
    fun getFollowing(
        @Header("Authorization") token: String?,
        @Path("nickname") nickName: String?,
        @QueryMap paramsMap: HashMap<String, String>
    ): Call<Model.FollowListModel>

    /**
     * Reads the followed keywords with a POST whose body carries the user id.
     */
    @POST("follow_keyword")
    suspend fun getFollowingKeyWord(
        @Header("Authorization") authorization: String,
        @Body userId: UserId?
    ): Following?

    @GET("hash-tag")
    fun getHashTags(@QueryMap paramsMap: HashMap<String, String>): Call<ArrayList<String>>
    @GET("follow-hashtag/{hashtag}")
    fun getHashtagFollowStatus(
        @Header("Authorization") token: String,
        @Path("hashtag") hashtag: String?
    ): Call<JsonResponse>

    @GET("clip-like/{cid}")
    fun getLikeStatus(@Header("Authorization") token: String, @Path("cid") cid: String): Call<Like>

    /**
     * Posts a typed NotificationReq to notifPref and parses the stored preferences.
     * saveNotificationPreferences posts to the same path with a plain string map and gets back a
     * raw JsonObject.
     */
    @POST("notifPref")
    fun getNotificationPreferences(
        @Header("Authorization") authorization: String,
        @Body notificationReq: NotificationReq
    ): Call<NotificationPrefResp>

    /**
     * Uses the same article endpoint as getArticleByMagazine but filters by keywords. When sid is
     * null, storeID is left out of the URL.
     */
    @GET("article")
    suspend fun getRelatedArticles(
        @Query("storeID") sid: String?,
        @Query("keywords") kwd: String,
        @Query("skipArtId") skipArtId: String,
        @Query("skipMagId") skipMagId: String,
        @Query("page") page: String,
        @Query("age_rating") age_rating: String,
        @Query("vr") vr: String
    ): GetDetailedArticles?

    @GET("connect-search")
    fun getSearchConnectClips(@QueryMap paramsMap: HashMap<String, String>): Call<ReaderSearchConnectResponse>

    /**
     * Uses the same unencoded-URL scheme as getDetailedArticle, but parses the response into
     * TranslatedArticleDetails.
     */
    @GET("{url}")
    suspend fun getTranslatedDetailedArticle(@Path(value = "url", encoded = true) detailUrl: String?): TranslatedArticleDetails?

    @GET("clip")
    fun getTrendingClips(@QueryMap paramsMap: HashMap<String, String>): Call<ReaderClipsResponse>

    /**
     * Takes paging or filter values only through paramsMap.
     */
    @GET("user-suggest")
    fun getUserSuggests(
        @Header("Authorization") token: String?,
        @QueryMap paramsMap: HashMap<String, String>
    ): Call<Model.FollowListModel>


    @POST("notifPref")
    fun saveNotificationPreferences(
        @Header("Authorization") authorization: String,
        @Body notificationReq: HashMap<String, String>
    ): Call<JsonObject>

    /**
     * Reverses followHashtag; unlike that call, its token may be null, which sends the request
     * without Authorization.
     */
    @DELETE("follow-hashtag/{hashtag}")
    fun unFollowHashtag(
        @Header("Authorization") token: String?,
        @Path("hashtag") hashtag: String?
    ): Call<JsonResponse>

    @DELETE("follow-user/{nickname}")
    fun unFollowNickName(
        @Header("Authorization") token: String?,
        @Path("nickname") nickName: String?
    ): Call<JsonResponse>

    /**
     * Mirrors followHashtagNotification for a followed user: a JSON body, a forced Content-Type
     * and a required non-null body.
     */
    @PUT("follow-user/{nickname}")
    @Headers("Content-Type: application/json")
    fun updateNotification(
        @Header("Authorization") token: String,
        @Path("nickname") nickName: String?,
        @Body jsonObject: RequestBody?
    ): Call<JsonResponse>

}
