/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method pairs a verb and
 * relative path with the parameters and the model the response is converted into. A Retrofit
 * instance generates the implementation, and a method call only builds a Call; nothing is sent
 * until the caller executes or enqueues it, and each Call runs once unless cloned. Arguments
 * travel as query strings, form fields, converter-serialized bodies, multipart parts, path
 * segments or an Authorization header, as each method's annotations choose. The interface holds no
 * state, so which host a method reaches depends only on the base URL of the Retrofit instance that
 * created it.
 */
package com.evrorex.edzter.common.api;

import com.google.gson.JsonObject;
import com.evrorex.edzter.common.loginnew.model.EmailExists;
import com.evrorex.edzter.common.loginnew.model.NewlogModel;
import com.evrorex.edzter.common.loginnew.model.OtpVerify;
import com.evrorex.edzter.common.loginnew.model.UserNew;
import com.evrorex.edzter.common.loginnew.model.VerifyUser;
import com.evrorex.edzter.common.models.AccentureModel;
import com.evrorex.edzter.common.models.AddArticle;
import com.evrorex.edzter.common.models.AddArticleResponse;
import com.evrorex.edzter.common.models.AddBookMarkModel;
import com.evrorex.edzter.common.models.AddClipMark;
import com.evrorex.edzter.common.models.AddInterest;
import com.evrorex.edzter.common.models.AddMyFavourite;
import com.evrorex.edzter.common.models.AdvertisementCampign;
import com.evrorex.edzter.common.models.AppConfigModel;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.AutoDownloadModel;
import com.evrorex.edzter.common.models.Banners;
import com.evrorex.edzter.common.models.BannersResponse;
import com.evrorex.edzter.common.models.BookMarksResponse;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.CategoryMagazines;
import com.evrorex.edzter.common.models.ChangeDevice;
import com.evrorex.edzter.common.models.CheckSyncResponse;
import com.evrorex.edzter.common.models.ClipsProfileDetailsModel;
import com.evrorex.edzter.common.models.CollectionsModel;
import com.evrorex.edzter.common.models.CurrentIssue;
import com.evrorex.edzter.common.models.DeleteArticle;
import com.evrorex.edzter.common.models.DeleteArticleResponse;
import com.evrorex.edzter.common.models.DeleteBookmark;
import com.evrorex.edzter.common.models.DeleteClippings;
import com.evrorex.edzter.common.models.DeletePost;
import com.evrorex.edzter.common.models.DetailArticleModel;
import com.evrorex.edzter.common.models.DynamoDbUpdation;
import com.evrorex.edzter.common.models.FamilySharing;
import com.evrorex.edzter.common.models.Feedback;
import com.evrorex.edzter.common.models.Flag;
import com.evrorex.edzter.common.models.Following;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.GeoFenceMagazines;
import com.evrorex.edzter.common.models.GeoModel;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.GetArticlesCategory;
import com.evrorex.edzter.common.models.GetClippings;
import com.evrorex.edzter.common.models.GetDetailedArticles;
import com.evrorex.edzter.common.models.GetFollowingResponse;
import com.evrorex.edzter.common.models.GetInterestResponse;
import com.evrorex.edzter.common.models.GetLanguages;
import com.evrorex.edzter.common.models.GetMagGoldResponse;
import com.evrorex.edzter.common.models.GetSync;
import com.evrorex.edzter.common.models.GetUserSavedArticlesResp;
import com.evrorex.edzter.common.models.GoldLiteResult;
import com.evrorex.edzter.common.models.GoldPrice;
import com.evrorex.edzter.common.models.GroupsModel;
import com.evrorex.edzter.common.models.Guest;
import com.evrorex.edzter.common.models.HashTagModel;
import com.evrorex.edzter.common.models.HashtagFollowingModel;
import com.evrorex.edzter.common.models.InsertFollowResult;
import com.evrorex.edzter.common.models.IsIndexed;
import com.evrorex.edzter.common.models.IsIssuePurchased;
import com.evrorex.edzter.common.models.IssueVersion;
import com.evrorex.edzter.common.models.IssueVersionNew;
import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.JsonResponse;
import com.evrorex.edzter.common.models.LibUser;
import com.evrorex.edzter.common.models.LibraryIds;
import com.evrorex.edzter.common.models.LiveCategory;
import com.evrorex.edzter.common.models.MagDataResponse;
import com.evrorex.edzter.common.models.MagazineMetaData;
import com.evrorex.edzter.common.models.MagazineMetaDataNew;
import com.evrorex.edzter.common.models.MyFavourite;
import com.evrorex.edzter.common.models.NewsLanguageModel;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.evrorex.edzter.common.models.NewsSourceFeedModel;
import com.evrorex.edzter.common.models.PostModels;
import com.evrorex.edzter.common.models.PostSetting;
import com.evrorex.edzter.common.models.PurchasedMagazineResponse;
import com.evrorex.edzter.common.models.ReaderClipsResponse;
import com.evrorex.edzter.common.models.RedeemCoupons;
import com.evrorex.edzter.common.models.RelatedMagazine;
import com.evrorex.edzter.common.models.SavedArticles;
import com.evrorex.edzter.common.models.SearchMagazinesModel;
import com.evrorex.edzter.common.models.ShopEvrorexModel;
import com.evrorex.edzter.common.models.SourceByLangModel;
import com.evrorex.edzter.common.models.Status;
import com.evrorex.edzter.common.models.StoreID;
import com.evrorex.edzter.common.models.Stores;
import com.evrorex.edzter.common.models.SubscribedMagazinesResponse;
import com.evrorex.edzter.common.models.SubscriptionPrice;
import com.evrorex.edzter.common.models.SubscriptionPricesAndIdentifiers;
import com.evrorex.edzter.common.models.TopUserModel;
import com.evrorex.edzter.common.models.TrackAd;
import com.evrorex.edzter.common.models.TranslatedArticleDetails;
import com.evrorex.edzter.common.models.TrendingKeysModel;
import com.evrorex.edzter.common.models.TrendingSearchModel;
import com.evrorex.edzter.common.models.UpdateCountry;
import com.evrorex.edzter.common.models.User;
import com.evrorex.edzter.common.models.UserAction;
import com.evrorex.edzter.common.models.UserChangePassword;
import com.evrorex.edzter.common.models.UserContentModel;
import com.evrorex.edzter.common.models.UserExists;
import com.evrorex.edzter.common.models.UserFollow;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.common.models.UserProfileModel;
import com.evrorex.edzter.common.models.UserResponse;
import com.evrorex.edzter.common.models.WifiLibraryMagazines;
import com.evrorex.edzter.common.models.YouTubeModel;
import com.evrorex.edzter.common.models.readershopmod.RichMediaShopModel;
import com.evrorex.edzter.common.search.model.ArticleResponse;
import com.evrorex.edzter.common.search.model.DiscoverResponse;
import com.evrorex.edzter.common.search.model.MagLog;
import com.evrorex.edzter.common.search.model.MagResponse;
import com.evrorex.edzter.common.search.model.PopularKeywords;
import com.evrorex.edzter.common.search.model.SearchConnectResponse;
import com.evrorex.edzter.common.search.model.SearchModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiServices {
    /**
     * Every map entry becomes a query parameter. A null key or value makes Retrofit throw instead
     * of sending. Because the map is a HashMap, the parameters may reach the URL in any order.
     */
    @GET ("getBanners")
    Call<BannersResponse> getBanners(@QueryMap HashMap<String, String> options);

    @GET ("getBanners_android.php")
    Call<List<Banners>> getBanners(@Query ("cc") String cc, @Query ("sid") String sid,
                                   @Query ("item_id") String item_id, @Query ("dev") String dev,
                                   @Query ("referrer") String referrer);

    /**
     * Takes the same keys as getBanners_android.php plus cache. The body is read as a bare list of
     * Banners, so the converter must find a top-level array.
     */
    @GET("getNewspaperBanners_android.php")
    Call<List<Banners>> getBannersNewsPaper(@Query("cc") String cc, @Query("sid") String sid,
                                            @Query("item_id") String item_id, @Query("dev") String dev,
                                            @Query("referrer") String referrer, @Query("cache") String cache);

    @GET("getCategories")
    Call<List<Category>> getCategories(@QueryMap HashMap<String, String> options);

    /**
     * Returns one CategoryMagazines object rather than a list.
     */
    @GET ("getMagazineCategories.php")
    Call<CategoryMagazines> getMagazineForCategories(@Query ("cc") String cc, @Query ("sid") String sid,
                                                     @Query ("cid") String cid, @Query ("dev") String dev);

    /**
     * Fixed-key form of magazine metadata with mid, dev and mmv. getMagMetaData and
     * getMagMetaDataByMagName instead return MagazineMetaDataNew from map-driven routes.
     */
    @GET("magmeta.php")
    Call<MagazineMetaData> getMagazineMetaData(@Query("mid") String mid, @Query("dev") String dev,
                                               @Query("mmv") String mmv);

    /**
     * Same idea as magmeta.php but on the magMeta route, with caller-chosen keys.
     */
    @GET("magMeta")
    Call<MagazineMetaDataNew> getMagMetaData(@QueryMap HashMap<String, String> options);

    /**
     * GET on the magazine route carries query options, while getAllMagazines POSTs a SearchModel
     * body to the same path; only the verb and payload separate them.
     */
    @GET ("magazine")
    Call<MagResponse> getMagazinesForSearch(@QueryMap HashMap<String, String> options);

    /**
     * Typed as Object, so the converter's untyped result comes back and callers must inspect its
     * shape themselves.
     */
    @POST("article")
    Call<Object> getAllArticles(@Body SearchModel searchModel);

    /**
     * Posts the same SearchModel body as getAllArticles, but to the magazine path.
     */
    @POST("magazine")
    Call<Object> getAllMagazines(@Body SearchModel searchModel);

    /**
     * No parameters. The response is expected as a JSON array of Forex entries.
     */
    @GET ("getCurrencyRate.php")
    Call<List<Forex>> getForexRates();

    /**
     * Has no leading slash, so this longer path is appended under the base URL's path like every
     * other relative route here.
     */
    @GET ("services/mobile/v4/nl/getCc.php")
    Call<List<StoreID>> getStoreId();

    /**
     * Multipart upload. Each named RequestBody becomes a form-data part under its annotation name,
     * and the unnamed image part must already carry its own name and filename, as
     * MultipartBody.Part.createFormData builds it. A null auth_token leaves the Authorization
     * header out.
     */
    @POST("addtbl_clips")
    @Multipart
    Call<AddClipMark> addClipMark(@Header("Authorization") String auth_token, @Part("uid") RequestBody user_id,
                                  @Part("mid") RequestBody mag_id, @Part("iid") RequestBody issue_id,
                                  @Part("page") RequestBody pageNo, @Part("os") RequestBody dev_type,
                                  @Part("notes") RequestBody notes, @Part("udid") RequestBody udid,
                                  @Part MultipartBody.Part image);
    // for wifi library
    @GET ("getLibMag.php")
    Call<WifiLibraryMagazines> getWifiMagazine(@Query ("lib_id") String lib_id);

    /**
     * Takes the same lib_id query as getWifiMagazine but a different route and result model,
     * LibraryIds.
     */
    @GET ("services/mobile/v4/cl/getLibMag.php")
    Call<LibraryIds> getLibMag(@Query ("lib_id") String lib_id);

    /**
     * Overloaded by the map version that follows. That one hits magazine-geofence and returns
     * MagDataResponse; Java picks between them by argument types.
     */
    @GET ("getGeofenceMagazines.php")
    Call<GeoFenceMagazines> getGeoFenceMagazines(@Query("cc") String cc, @Query("lib_id") String lib_id);

    /**
     * Shares its name with the two-String overload above. Passing a HashMap selects this route.
     */
    @GET ("magazine-geofence")
    Call<MagDataResponse> getGeoFenceMagazines(@QueryMap HashMap<String, String> options);

    /**
     * The path string is sent verbatim, so its spelling must match the server route exactly.
     */
    @GET ("magazine-libaray")
    Call<MagDataResponse> getLibraryMagazines(@QueryMap HashMap<String, String> options);

    /**
     * Fixed-key form of magazine-related. getRelatedMagazinesBasedOnCategory reaches the same
     * route with free-form map options.
     */
    @GET ("magazine-related")
    Call<MagDataResponse> getMagazineRelated(@Query ("mid") String mid, @Query ("gold") String gold,
                                             @Query ("storeID") String storeID, @Query ("ageRating") String ageRating);

    /**
     * No parameters. Returns a single GeoModel for the whole dev/getAllGeoFence route.
     */
    @GET ("dev/getAllGeoFence")
    Call<GeoModel> getAllGeoFence();

    /**
     * Takes thirteen String query values in a fixed order. Because they share one type, swapping
     * two arguments still compiles and silently sends values under the wrong keys.
     */
    @GET ("dev/getGeoFence")
    Call<GeoModel> getGeoFence(@Query ("user_id") String user_id, @Query ("udid") String udid,
                               @Query ("lat") String lat, @Query ("lng") String lng,
                               @Query ("os") String os, @Query ("horizontal_accuracy") String horizontal_accuracy,
                               @Query ("vertical_accuracy") String vertical_accuracy, @Query ("alt") String alt,
                               @Query("speed") String speed, @Query("device_name") String device_name,
                               @Query("floor") String floor, @Query("visit") String visit,
                               @Query("visitType") String visitType);

    /**
     * Hits the same dev/getGeoFence route as getGeoFence with a smaller key set plus referrer and
     * token. The server receives only the keys listed here, and null arguments are dropped.
     */
    @GET ("dev/getGeoFence")
    Call<GeoModel> getTcsGeoFence(@Query ("user_id") String user_id, @Query ("udid") String udid,
                                  @Query ("lat") String lat, @Query ("lng") String lng,
                                  @Query ("os") String os, @Query ("device_name") String device_name,
                                  @Query ("referrer") String referrer, @Query ("token") String token);

    /**
     * Form-encoded POST: the three fields go into an application/x-www-form-urlencoded body. A
     * null field is left out rather than sent empty.
     */
    @POST("changeDevice?")
    @FormUrlEncoded
    Call<ChangeDevice> changeDevice(@Field("regId") String regId, @Field("udid") String udid,@Field("usr_id") String usr_id);

    @POST("isGuestLoginAvailable")
    Call<Guest> checkGuestAvailable();

    /**
     * Body overload. The map is serialized by the configured converter, and passing null throws
     * before any request is made.
     */
    @POST("isGuestLoginAvailable")
    Call<Guest> checkGuestAvailable(@Body HashMap<String, String> item);

    /**
     * Map-driven check; the IsIndexed model carries the answer.
     */
    @GET("isindexed")
    Call<IsIndexed> isIndexed(@QueryMap HashMap<String, String> options);

    /**
     * Returns a list of TopUserModel for one usrid. The same model comes back from follower,
     * following, group-member, like and top-user queries.
     */
    @GET ("getUserFrnds?")
    Call<List<TopUserModel>> getUserFrnds(@Query("usrid") String usrid);

    /**
     * Sends two ids, usr_id and post_usr_id, for one posts listing.
     */
    @GET ("getUserPosts?")
    Call<List<PostModels>> getUserPosts(@Query("usr_id") String usr_id,@Query("post_usr_id") String post_usr_id);

    /**
     * Returns one PostModels object for the given id.
     */
    @GET ("getPostDetails?")
    Call<PostModels> getPostDetails(@Query("id") String id, @Query("usr_id") String usr_id);

    /**
     * Paged: page travels as a String, so the caller formats the page number. The result is one
     * PostModels object, not a list.
     */
    @GET ("getPosts?")
    Call<PostModels> getPosts(@Query("usr_id") String usr_id, @Query("grpusrid") String grpusrid,
                              @Query("sid") String sid, @Query("lan") String lan, @Query("page") String page);

    /**
     * Reads the notification setting that updateCommunityNotification writes through the
     * groupnotificationstatus route.
     */
    @GET ("getgroupnotificationstatus?")
    Call<PostSetting> getPostNotificationSetting(@Query("usr_id") String usr_id,@Query("grp_id") String grp_id);

    /**
     * Same TopUserModel list shape as getUserFollowing, with the same single usrid key.
     */
    @GET ("getUserFollower?")
    Call<List<TopUserModel>> getUserFollower(@Query("usrid") String usrid);

    /**
     * Mirrors getUserFollower on its own route.
     */
    @GET ("getUserFollowing?")
    Call<List<TopUserModel>> getUserFollowing(@Query("usrid") String usrid);

    /**
     * Typed as a list although it takes a single usrid, so the converter expects a JSON array. The
     * second argument goes out as myid.
     */
    @GET ("getUserProfile?")
    Call<List<UserProfileModel>> communityUserProfile(@Query("usrid") String userId,@Query("myid") String myId);

    /**
     * Sends grpid and usrid; the order of the two String arguments matters.
     */
    @GET ("getUsersInGroup?")
    Call<List<TopUserModel>> getUsersInGroup(@Query("grpid") String grpid,
                                             @Query("usrid") String usrid);

    /**
     * Five String keys; getGroupsforPost sends the same five to a different route.
     */
    @GET ("getGroups?")
    Call<List<GroupsModel>> getAllGroups(@Query("usr_id") String usr_id, @Query("lastopendate") String lastopendate,
                                         @Query("sid") String sid, @Query("lan") String lan, @Query("dev_type") String dev_type);

    /**
     * This route, with a subdirectory and .php suffix, is also used by getFollowingArticle, which
     * maps the same response to a list of PostModels instead of GroupsModel.
     */
    @GET ("follow/getUserGroups.php?")
    Call<List<GroupsModel>> getUserGroups(@Query("usr_id") String usr_id, @Query("lastopendate") String lastopendate);

    /**
     * Same key set as getAllGroups on the getGroupsforPost route.
     */
    @GET ("getGroupsforPost?")
    Call<List<GroupsModel>> getGroupsforPost(@Query("usr_id") String usr_id, @Query("lastopendate") String lastopendate,
                                         @Query("sid") String sid, @Query("lan") String lan, @Query("dev_type") String dev_type);

    /**
     * The Feedback type serves as both the request body and the response model.
     */
    @POST ("sendFeedback")
    Call<Feedback> postUserFeedback(@Header("Authorization") String auth_token, @Body Feedback feedback);

    /**
     * The key post_Id is mixed case and is sent exactly as written.
     */
    @GET ("getLikes?")
    Call<List<TopUserModel>> getLikes(@Query("post_Id") String post_Id,
                                      @Query("usrid") String usrid);

    /**
     * Single usrid key; returns the shared TopUserModel list shape.
     */
    @GET ("getTopUsers?")
    Call<List<TopUserModel>> getTopUsers(@Query("usrid") String usrid);

    /**
     * Paged like getPosts, with page as a String and one PostModels result.
     */
    @GET("getUserLikedPost")
    Call<PostModels> getLikedPost(@Query ("grpusrid") String grpusrid, @Query("usrid") String usrid,
                                  @Query ("page") String page);

    /**
     * Listing endpoint driven entirely by the caller's map.
     */
    @GET ("getResourceList")
    Call<UserContentModel> getUserContent(@QueryMap HashMap<String, String> options);

    /**
     * The response type is the nested ResourceDetail class of UserContentModel, not the outer
     * model that getUserContent returns.
     */
    @POST ("getResDetail")
    Call<UserContentModel.ResourceDetail> getResourceDetails(@Header("Authorization") String auth_token,
                                                             @Body HashMap<String, String> item);

    /**
     * Posts a UserId body with an Authorization header. That pairing repeats across the bookmark,
     * clip, favourite, interest and issue calls further down.
     */
    @POST ("getGold")
    Call<GetMagGoldResponse> getMagGold(@Header("Authorization") String auth_token, @Body UserId user_id);

    /**
     * Category filtering is expressed only through the map keys the caller supplies.
     */
    @GET ("magazine-filter")
    Call<MagDataResponse> getMagazinesBasedOnCategory(@QueryMap HashMap<String, String> options);


    /**
     * Single storeID key; note its capital ID, since query keys are sent exactly as written.
     */
    @GET ("collections")
    Call<CollectionsModel> getCollections(@Query("storeID") String storeID);

    /**
     * The route is getSourceByCat.php while the method is named for language. Only the keys lan
     * and con are sent.
     */
    @GET ("webservices/getSourceByCat.php")
    Call<SourceByLangModel> getSourceByLan(@Query("lan") String lan,
                                           @Query("con") String con);

    /**
     * Paged through p, sent as a String.
     */
    @GET ("webservices/getTopNews.php")
    Call<NewsLiveModel> getTopNews(@Query("lan") String lan,@Query("p") String p,
                                   @Query("con") String con);

    /**
     * Shares webservices/searchByKey.php with searchByKey but sends key, con, lan, cat and p. Both
     * parse into NewsLiveModel.
     */
    @GET ("webservices/searchByKey.php")
    Call<NewsLiveModel> getCategoryArticlesbyPage(@Query("key") String key, @Query("con") String con,
                                                  @Query("lan") String lan, @Query("cat") String cat,
                                                  @Query("p") String p);


    /**
     * Sends sid in place of con and omits cat, on the same route as getCategoryArticlesbyPage.
     */
    @GET ("webservices/searchByKey.php")
    Call<NewsLiveModel> searchByKey(@Query("sid") String sid, @Query("lan") String lan,
                                    @Query("key") String key, @Query("p") String p);

    /**
     * With encoded = true, the caller can pass a multi-segment relative path. Slashes and other
     * characters are inserted as given, not percent-encoded, and the result is resolved against
     * the base URL. getTranslatedDetailedArticle uses the same pattern.
     */
    @GET ("{url}")
    Call<GetArticle> getDetailedArticle(@Path(value = "url", encoded = true) String url);

    //fetch articles for following
    @GET ("follow/getUserGroups.php?")
    Call<List<PostModels>> getFollowingArticle(@Query("usr_id") String usr_id);

    /**
     * Sends a HashMap body through the converter with no Authorization header, as do verifyPass,
     * authMob and loginWithMob.
     */
    @POST ("updateEmail")
    Call<OtpVerify> updateEmail(@Body HashMap<String, String> srtB);

    /**
     * Same body shape and OtpVerify result as updateEmail.
     */
    @POST ("verifyPass")
    Call<OtpVerify> verifyPassword(@Body HashMap<String, String> srtB);

    /**
     * Unlike the neighbouring login calls, this one attaches an Authorization header and returns
     * AuthResponse.
     */
    @POST("managePass")
    Call<AuthResponse> managePassword(@Header("Authorization") String auth_token, @Body HashMap<String, String> item);

    /**
     * OtpVerify result like loginWithMob; the two differ only by route.
     */
    @POST ("authMob")
    Call<OtpVerify> verifyOTP(@Body HashMap<String, String> srtB);

    /**
     * Body-only POST; a null map throws before sending.
     */
    @POST ("loginWithMob")
    Call<OtpVerify> verifyMobileNumber(@Body HashMap<String, String> srtB);

    /**
     * Returns AuthResponse, whereas guestAuth posts form fields to a different route and returns
     * UserNew.
     */
    @POST ("loginAsGuest")
    Call<AuthResponse> loginAsGuest(@Body HashMap<String, String> item);

    /**
     * Three fixed keys: sid, lan and key.
     */
    @GET("services/mobile/v4/cl/getArticlesByKey.php")
    Call<GetDetailedArticles> getArticlesByKey(@Query("sid") String sid, @Query("lan") String lan, @Query("key") String key);

    /**
     * No parameters; expects a JSON array of Stores.
     */
    @GET ("getStores")
    Call<List<Stores>> getStores();

    /**
     * Typed AppConfigModel, unlike the two Android config calls below, which return raw bodies.
     */
    @GET ("services/mobile/v4/cl/getAppConfig.php")
    Call<AppConfigModel> getAppConfig(@Query("cc") String cc);

    /**
     * Returns the raw ResponseBody with no conversion. The caller parses it and must close it, or
     * the underlying connection is not released.
     */
    @GET ("getAppConfigAnd.php")
    Call<ResponseBody> getAppConfigAndroid ();

    /**
     * Same raw-body contract as getAppConfigAndroid on its own route.
     */
    @GET ("getAppConfigAnd_test.php")
    Call<ResponseBody> getAppConfigAndroidTest ();

    /**
     * Nineteen String query values in a fixed order. getAdCampaignDev takes the identical list for
     * ads/getAds_testing.php, so the two must stay in step whenever a key is added.
     */
    @GET("getAds_v2.php")
    Call<AdvertisementCampign> getAdCampaign(@Query("age") String age, @Query("cat") String cat, @Query("con") String con, @Query("dev") String dev,
                                             @Query("dtype") String dtype, @Query("gender") String gender, @Query("issid") String issid,
                                             @Query("lan") String lan, @Query("libid") String libid, @Query("mid") String mid,
                                             @Query("mtype") String mtype, @Query("os") String os, @Query("pid") String pid,
                                             @Query("scat") String scat, @Query("sid") String sid, @Query("ucon") String ucon,
                                             @Query("uid") String uid, @Query("ulan") String ulan, @Query("pubId") String pubId);

    /**
     * Parameter list mirrors getAdCampaign one for one; only the route differs.
     */
    @GET("ads/getAds_testing.php")
    Call<AdvertisementCampign> getAdCampaignDev(@Query("age") String age, @Query("cat") String cat, @Query("con") String con, @Query("dev") String dev,
                                             @Query("dtype") String dtype, @Query("gender") String gender, @Query("issid") String issid,
                                             @Query("lan") String lan, @Query("libid") String libid, @Query("mid") String mid,
                                             @Query("mtype") String mtype, @Query("os") String os, @Query("pid") String pid,
                                             @Query("scat") String scat, @Query("sid") String sid, @Query("ucon") String ucon,
                                             @Query("uid") String uid, @Query("ulan") String ulan, @Query("pubId") String pubId);

    /**
     * Eighteen String query values, from cid to issid. A misplaced argument still compiles and
     * lands under the wrong key.
     */
    @GET("trackad.php")
    Call<TrackAd> trackAdCampaign(@Query("cid") String cid, @Query("uniqid") String uniqid, @Query("pid") String pid, @Query("aid") String aid,
                                  @Query("uid") String uid, @Query("dev") String dev, @Query("os") String os, @Query("udid") String udid,
                                  @Query("intid") String intid, @Query("mid") String mid, @Query("pageno") String pageno, @Query("sess") String sess,
                                  @Query("isnews") String isnews, @Query("ucon") String ucon, @Query("mcon") String mcon, @Query("sid") String sid,
                                  @Query("eventcnt") String eventcnt, @Query("issid") String issid);

    /**
     * Same eighteen keys as trackAdCampaign, sent to trackad_test.php.
     */
    @GET("trackad_test.php")
    Call<TrackAd> trackAdCampaignDev(@Query("cid") String cid, @Query("uniqid") String uniqid, @Query("pid") String pid, @Query("aid") String aid,
                                  @Query("uid") String uid, @Query("dev") String dev, @Query("os") String os, @Query("udid") String udid,
                                  @Query("intid") String intid, @Query("mid") String mid, @Query("pageno") String pageno, @Query("sess") String sess,
                                  @Query("isnews") String isnews, @Query("ucon") String ucon, @Query("mcon") String mcon, @Query("sid") String sid,
                                  @Query("eventcnt") String eventcnt, @Query("issid") String issid);

    /**
     * Map-driven; expects a JSON array of PopularKeywords.
     */
    @GET("getTrendingMagArtNews.php")
    Call<List<PopularKeywords>> getPopularKeywords(@QueryMap HashMap<String, String> options);

    /**
     * One of several methods that post to services/mobile/v4/nl/userVerifyAuth.php; they differ
     * only in which form fields they send, and this one carries email and otp. The Java parameter
     * is_library goes out under the key isLib.
     */
    @POST ("services/mobile/v4/nl/userVerifyAuth.php")
    @FormUrlEncoded
    Call<UserNew> getUserVerify(@Field ("email") String email, @Field ("otp") String otp,
                                @Field ("cc") String cc, @Field ("app_version") String app_version,
                                @Field ("auto_login") String auto_login, @Field ("dev") String dev,
                                @Field("type")  String type, @Field("uid") String uid,
                                @Field("udid") String udid, @Field("token") String token,
                                @Field("ctp") String ctp, @Field("referrer") String referrer,
                                @Field("isLib") String is_library, @Field("device_name") String device_name,
                                @Field("lang") String lang);

    /**
     * The argument named cc is sent under country_code; the annotation key, not the Java name, is
     * what the server sees.
     */
    @POST ("services/mobile/v4/nl/getUserDet.php")
    @FormUrlEncoded
    Call<User> autoLogin(@Field ("email") String email, @Field ("country_code") String cc,
                         @Field ("dev") String dev);

    /**
     * Ten form fields including password. Null values are left out of the form rather than sent as
     * empty strings.
     */
    @POST ("services/mobile/v4/nl/updateUserDet.php")
    @FormUrlEncoded
    Call<Status> updateUserDet (@Field ("password") String password, @Field ("first_name") String first_name,
                                @Field ("last_name") String last_name, @Field ("sex") String sex,
                                @Field ("dob") String dob, @Field ("country_code") String country_code,
                                @Field ("dev") String dev, @Field ("app_version") String app_version,
                                @Field("udid") String udid, @Field("user_id") String user_id);

    /**
     * Single uuid field.
     */
    @POST ("services/mobile/v4/nl/unlinkUsr.php")
    @FormUrlEncoded
    Call<Status> unlinkusr (@Field("uuid") String uuid);

    /**
     * Hits the same route as getUserVerify with fbName, fbid, accessToken, dob and gender added.
     * Nineteen String fields in order, so argument order matters.
     */
    @POST ("services/mobile/v4/nl/userVerifyAuth.php")
    @FormUrlEncoded
    Call<UserNew> getFBUserVerify(@Field("email") String email, @Field("fbName") String fbName,
                                  @Field("type") String type, @Field("udid") String udid,
                                  @Field("token") String token, @Field("accessToken") String accessToken,
                                  @Field("dev") String dev, @Field("fbid") String fbid,
                                  @Field("cc") String cc, @Field("dob") String dob,
                                  @Field("gender") String gender, @Field("app_version") String app_version,
                                  @Field("auto_login") String auto_login, @Field("uid") String uid,
                                  @Field("ctp") String ctp, @Field("referrer") String referrer,
                                  @Field("isLib") String is_library, @Field("device_name") String device_name,
                                  @Field("lang") String lang);

    @POST ("services/mobile/v4/nl/userVerifyAuth.php")
    @FormUrlEncoded
    Call<Object> submitPreferences(@FieldMap HashMap<String, String> options);

    /**
     * Identical to submitPreferences in route, encoding and types. Only the map contents the
     * caller builds differ.
     */
    @POST ("services/mobile/v4/nl/userVerifyAuth.php")
    @FormUrlEncoded
    Call<Object> submitEmailPreferences(@FieldMap HashMap<String, String> options);

    /**
     * Password variant of the userVerifyAuth.php calls; is_library again goes out as isLib.
     */
    @POST ("services/mobile/v4/nl/userVerifyAuth.php")
    @FormUrlEncoded
    Call<UserNew> signInWithPassword(@Field ("email") String email, @Field ("password") String password,
                                     @Field ("type") String type, @Field ("udid") String udid,
                                     @Field ("token") String token, @Field ("dev") String dev,
                                     @Field ("cc") String cc, @Field ("app_version") String app_version,
                                     @Field ("auto_login") String auto_login, @Field ("uid") String uid,
                                     @Field ("ctp") String ctp, @Field ("referrer") String referrer,
                                     @Field("isLib") String is_library, @Field("device_name") String device_name,
                                     @Field("lang") String lang);

    /**
     * Adds twitter_id and twitter_name to the shared userVerifyAuth.php field set. It takes
     * seventeen String fields.
     */
    @POST ("services/mobile/v4/nl/userVerifyAuth.php")
    @FormUrlEncoded
    Call<UserNew> getTwitterUserVerify(@Field("email") String email, @Field("twitter_id") String twitter_id,
                                       @Field("twitter_name") String twitter_name, @Field("type") String type,
                                       @Field("accessToken") String accessToken, @Field("dev") String dev,
                                       @Field("ctp") String ctp, @Field("udid") String udid,
                                       @Field("token") String token, @Field("cc") String cc,
                                       @Field("app_version") String app_version, @Field("auto_login") String auto_login,
                                       @Field("uid") String uid, @Field("referrer") String referrer,
                                       @Field("isLib") String is_library, @Field("device_name") String device_name,
                                       @Field("lang") String lang);

    /**
     * Posts to the services/mobile/v4/nl/userEmailAuth.php route with five fields.
     */
    @POST ("services/mobile/v4/nl/userEmailAuth.php")
    @FormUrlEncoded
    Call<NewlogModel> getLoginAuth (@Field("email") String email, @Field("isOTP") String isOTP,
                                    @Field("isLib") String isLib, @Field("device_name") String device_name,
                                    @Field("lang") String lang);

    /**
     * The path lacks the services/mobile/v4/nl prefix that getLoginAuth uses, so against the same
     * base URL the two resolve to different URLs. They also return different models.
     */
    @POST("userEmailAuth.php")
    @FormUrlEncoded
    Call<EmailExists> checkEmailExistsOrNot (@Field("email") String email, @Field("udid") String udid,
                                             @Field("token") String token, @Field("dev") String dev,
                                             @Field("cc") String cc, @Field("app_version") String app_version,
                                             @Field("auto_login") String auto_login, @Field("uid") String uid,
                                             @Field("isOTP") String isOTP, @Field("isLib") String isLib,
                                             @Field("device_name") String device_name, @Field("lang") String lang);

    /**
     * Form-encoded guest login with three fields, returning UserNew.
     */
    @POST("services/mobile/v4/nl/guestAuth.php")
    @FormUrlEncoded
    Call<UserNew> guestAuth (@Field("udid") String udid, @Field("country_code") String country_code,
                             @Field("dev") String dev);

    /**
     * Parameters start with app_version, unlike the other userVerifyAuth.php calls, which start
     * with email. Callers must follow this order.
     */
    @POST("services/mobile/v4/nl/userVerifyAuth.php")
    @FormUrlEncoded
    Call<UserNew> createAccount(@Field("app_version") String app_version, @Field("auto_login") String auto_login,
                                @Field("cc") String cc, @Field("dev") String dev, @Field("email") String email,
                                @Field("name") String name, @Field("password") String password,
                                @Field("token") String token, @Field("type") String type, @Field("udid") String udid,
                                @Field("uid") String uid, @Field("ctp") String ctp, @Field("referrer") String referrer,
                                @Field("isLib") String is_library, @Field("device_name") String device_name,
                                @Field("lang") String lang);

    /**
     * Twenty-three String form fields covering credentials and device details. Any null is simply
     * omitted from the body.
     */
    @POST("services/mobile/v4/nl/userAuth.php")
    @FormUrlEncoded
    Call<User> getUser(@Field("email") String email, @Field("password") String password,
                       @Field("is_fb") String is_fb, @Field("first_name") String first_name,
                       @Field("last_name") String last_name, @Field("device_name") String device_name,
                       @Field("device_model") String device_model, @Field("manufacturer") String manufacturer,
                       @Field("device_hardware") String device_hardware, @Field("fingerprint") String fingerprint,
                       @Field("imei") String imei, @Field("os_version") String os_version,
                       @Field("language") String language, @Field("device_id") String device_id,
                       @Field("device_type") String device_type, @Field("user_source") String user_source,
                       @Field("country_code") String country_code, @Field("country") String country,
                       @Field("dev") String dev, @Field("tw_name") String tw_name, @Field("uid") String uid,
                       @Field("fb_id") String fb_id, @Field("udid") String udid);

    /**
     * Twenty-four String form fields. It shares most device keys with getUser but adds
     * ispromomail, sex, dob and app_version.
     */
    @POST("services/mobile/v4/nl/userReg.php")
    @FormUrlEncoded
    Call<User> userReg(@Field("email") String email, @Field("password") String password,
                       @Field("first_name") String first_name, @Field("last_name") String last_name,
                       @Field("ispromomail") String ispromomail, @Field("sex") String sex,
                       @Field("dob") String dob, @Field("device_name") String device_name,
                       @Field("device_model") String device_model, @Field("manufacturer") String manufacturer,
                       @Field("device_hardware") String device_hardware, @Field("fingerprint") String fingerprint,
                       @Field("imei") String imei, @Field("os_version") String os_version,
                       @Field("language") String language, @Field("device_id") String device_id,
                       @Field("device_type") String device_type, @Field("user_source") String user_source,
                       @Field("country_code") String country_code, @Field("country") String country,
                       @Field("dev") String dev, @Field("app_version") String app_version,
                       @Field("uid") String uid, @Field("udid") String udid);

    /**
     * The trailing ? is part of the literal relative path. Everything else goes as form fields.
     */
    @POST("createUser?")
    @FormUrlEncoded
    Call<User> createUser(@Field("id") String id, @Field("is_fb") String is_fb,
                          @Field("first_name") String first_name, @Field("dob") String dob,
                          @Field("gender") String gender, @Field("udid") String udid,
                          @Field("device") String device, @Field("fb_id") String fb_id,
                          @Field("image") String image, @Field("email") String email,
                          @Field("language") String language, @Field("country") String country,
                          @Field("regId") String regId);

    /**
     * Single id field.
     */
    @POST("services/mobile/v4/nl/isUserExists.php")
    @FormUrlEncoded
    Call<UserExists> isUserExists(@Field("id") String id);

    /**
     * The POST form and the GET query variant of isPurchased.php share keys, except that only the
     * form variant sends lang. The Java parameter app_version goes out as v and release_version as
     * rv.
     */
    @POST("services/mobile/v4/nl/isPurchased.php")
    @FormUrlEncoded
    Call<IsIssuePurchased> getIsUserPurchasedPost(@Field("item_id") String item_id, @Field("user_id") String user_id,
                                                  @Field("mid") String mid,
                                                  @Field("issue_id") String issue_id,
                                                  @Field("lib_id") String lib_id, @Field("is_publisher") String is_publisher,
                                                  @Field("udid") String udid, @Field("device_name") String device_name,
                                                  @Field("os") String os, @Field("downloadtype") String downloadtype,
                                                  @Field("token") String token, @Field("v") String app_version,
                                                  @Field("rv") String release_version,
                                                  @Field("lang") String lang);

    /**
     * Field list mirrors getIsUserPurchasedPost exactly; only the route differs.
     */
    @POST("services/mobile/v4/nl/isPurchased_dev15nov18.php")
    @FormUrlEncoded
    Call<IsIssuePurchased> getIsUserPurchasedDevPost(@Field("item_id") String item_id, @Field("user_id") String user_id,
                                                     @Field("mid") String mid,
                                                     @Field("issue_id") String issue_id,
                                                     @Field("lib_id") String lib_id, @Field("is_publisher") String is_publisher,
                                                     @Field("udid") String udid, @Field("device_name") String device_name,
                                                     @Field("os") String os, @Field("downloadtype") String downloadtype,
                                                     @Field("token") String token, @Field("v") String app_version,
                                                     @Field("rv") String release_version,
                                                     @Field("lang") String lang);

    /**
     * GET form of the purchase check. All thirteen values appear in the URL query instead of a
     * body, and lang is not sent.
     */
    @GET("services/mobile/v4/nl/isPurchased.php")
    Call<IsIssuePurchased> getIsUserPurchased(@Query("item_id") String item_id, @Query("user_id") String user_id,
                                              @Query("mid") String mid,
                                              @Query("issue_id") String issue_id,
                                              @Query("lib_id") String lib_id, @Query("is_publisher") String is_publisher,
                                              @Query("udid") String udid, @Query("device_name") String device_name,
                                              @Query("os") String os, @Query("downloadtype") String downloadtype,
                                              @Query("token") String token, @Query("v") String app_version,
                                              @Query("rv") String release_version);
    /**
     * Thirteen query keys, the same as getIsUserPurchased, sent to its own route.
     */
    @GET("services/mobile/v4/nl/isPurchased_dev.php")
    Call<IsIssuePurchased> getIsUserPurchasedDev(@Query("item_id") String item_id, @Query("user_id") String user_id,
                                                 @Query("mid") String mid,
                                                 @Query("issue_id") String issue_id,
                                                 @Query("lib_id") String lib_id, @Query("is_publisher") String is_publisher,
                                                 @Query("udid") String udid, @Query("device_name") String device_name,
                                                 @Query("os") String os, @Query("downloadtype") String downloadtype,
                                                 @Query("token") String token, @Query("v") String app_version,
                                                 @Query("rv") String release_version);

    /**
     * Encoded path like getDetailedArticle, but the body is converted into
     * TranslatedArticleDetails.
     */
    @GET("{url}")
    Call<TranslatedArticleDetails> getTranslatedDetailedArticle(@Path(value = "url", encoded = true) String url);


    /**
     * Map-driven price lookup returning SubscriptionPricesAndIdentifiers.
     */
    @GET("getGoldSubsPrices.php")
    Call<SubscriptionPricesAndIdentifiers> getGoldPriceForSubscription(@QueryMap HashMap<String, String> options);

    /**
     * JSON-style map body plus an Authorization header, returning the same IsIssuePurchased model
     * as the form and query variants.
     */
    @POST("isPurchasedApp")
    Call<IsIssuePurchased> getIsEdzterUserPurchasedDevPost(@Header("Authorization") String auth_header,
                                                           @Body HashMap<String, String> stringStringHashMap);

    /**
     * Returns GetLanguages entries. getLanguages and getStoriesLang return NewsLanguageModel from
     * other routes.
     */
    @GET ("getLanguages")
    Call<List<GetLanguages>> getLanguage();

    /**
     * Typed as ArrayList rather than List, so the converter must be able to produce that concrete
     * type.
     */
    @GET("ecommerceDetails")
    Call<ArrayList<ShopEvrorexModel>> getShopEvrorex(@QueryMap HashMap<String, String> options);


    /**
     * The MagLog type is both the posted body and the response model.
     */
    @POST("logs")
    Call<MagLog> postMagLog(@Body MagLog magLog);

    /**
     * GET that carries eleven purchase values in the query string. The key payment_reciept is sent
     * exactly as written.
     */
    @GET("services/mobile/v4/nl/insertAndroid.php")
    Call<Flag> insertPurchaseNew(@Query ("user_id") String user_id, @Query ("mag_iss_id") String mag_iss_id,
                                 @Query ("duration") String duration, @Query ("usd_price") String usd_price,
                                 @Query ("reference") String reference, @Query ("mode") String mode,
                                 @Query ("payment_type") String payment_type, @Query ("payment_reciept") String payment_reciept,
                                 @Query ("cc_code") String cc_code, @Query ("local_cur") String local_cur,
                                 @Query ("local_price") String local_price);

    /**
     * Form-encoded successor of insertPurchaseNew with the same eleven keys plus source, dev_type,
     * dev_model, and_local_price and and_local_cur, sixteen fields in all.
     */
    @POST ("services/mobile/v4/nl/insertAndroid_vfive_live.php")
    @FormUrlEncoded
    Call<Flag> insertPurchaseNew_new(@Field("user_id") String user_id, @Field("mag_iss_id") String mag_iss_id,
                                     @Field("duration") String duration, @Field("usd_price") String usd_price,
                                     @Field("reference") String reference, @Field("mode") String mode,
                                     @Field("payment_type") String payment_type, @Field("payment_reciept") String payment_reciept,
                                     @Field("cc_code") String cc_code, @Field("local_cur") String local_cur,
                                     @Field("local_price") String local_price, @Field("source") String source,
                                     @Field("dev_type") String dev_type, @Field("dev_model") String dev_model,
                                     @Field("and_local_price") String and_local_price, @Field("and_local_cur") String and_local_cur);

    /**
     * Java names differ from the sent keys: reciept goes as payment_reciept, userprice as
     * usr_price, usercur as usr_cur_code and userCtry as usr_con_code.
     */
    @POST("services/mobile/v4/nl/upgradeFamilySharing.php")
    @FormUrlEncoded
    Call<Flag> upgradeAccount(@Field("user_id") String user_id, @Field("identifier") String identifier,
                              @Field("payment_reciept") String reciept, @Field("usr_price") String userprice,
                              @Field("usr_cur_code") String usercur, @Field("price") String price,
                              @Field("usr_con_code") String userCtry);

    /**
     * Six query keys, with unq and os alongside uid and udid.
     */
    @GET("GetChild_v6.php")
    Call<FamilySharing> getChild(@Query("uid") String uid, @Query("udid") String udid,
                                 @Query("unq") String unq, @Query("dev") String dev,
                                 @Query("os") String os, @Query("cc") String cc);

    /**
     * The same eight keys as insertChildTest; only the route differs.
     */
    @GET("InsertChild.php")
    Call<Flag> insertChild(@Query("pid") String pid, @Query("cemail") String cemail,
                           @Query("udid") String udid, @Query("unq") String unq,
                           @Query("dev") String dev, @Query("os") String os,
                           @Query("cc") String cc, @Query("isKid") String isKid);

    /**
     * Parameter list mirrors insertChild one for one.
     */
    @GET("InsertChildTest.php")
    Call<Flag> insertChildTest(@Query("pid") String pid, @Query("cemail") String cemail,
                               @Query("udid") String udid, @Query("unq") String unq,
                               @Query("dev") String dev, @Query("os") String os,
                               @Query("cc") String cc, @Query("isKid") String isKid);

    /**
     * Eight query keys, including is_parent and email.
     */
    @GET("CancelSubscription.php")
    Call<Flag> parentCancel(@Query("uid") String uid, @Query("is_parent") String is_parent,
                            @Query("email") String email, @Query("udid") String udid,
                            @Query("unq") String unq, @Query("dev") String dev,
                            @Query("os") String os, @Query("cc") String cc);

    /**
     * The leading slash makes this path absolute: it replaces any path on the base URL and
     * resolves from the host root. The three gold-purchase methods share this fourteen-field list
     * and differ only in route.
     */
    @POST("/services/mobile/v4/nl/insert_android_ggle_iap_gold_new.php")
    @FormUrlEncoded
    Call<Flag> insertGoldPurchase (@Field("user_id") String user_id, @Field("identifier") String identifier,
                                   @Field("payment_reciept") String payment_reciept, @Field("device_id") String device_id,
                                   @Field("gold_type") String gold_type, @Field("price") String price,
                                   @Field("country") String country, @Field("mode") String mode,
                                   @Field("source") String source, @Field("imei") String imei, @Field("dev_type") String dev_type,
                                   @Field("dev_model") String dev_model, @Field("and_local_price") String andLocalPrice,
                                   @Field("and_local_cur") String andLocalCur);

    /**
     * Same fourteen fields and host-root resolution as insertGoldPurchase.
     */
    @POST("/services/mobile/v4/nl/insert_android_ggle_iap_gold_new_test.php")
    @FormUrlEncoded
    Call<Flag> insertGoldPurchaseTest (@Field("user_id") String user_id, @Field("identifier") String identifier,
                                   @Field("payment_reciept") String payment_reciept, @Field("device_id") String device_id,
                                   @Field("gold_type") String gold_type, @Field("price") String price,
                                   @Field("country") String country, @Field("mode") String mode,
                                   @Field("source") String source, @Field("imei") String imei, @Field("dev_type") String dev_type,
                                   @Field("dev_model") String dev_model, @Field("and_local_price") String andLocalPrice,
                                   @Field("and_local_cur") String andLocalCur);

    /**
     * Same fields again, on the _testing route.
     */
    @POST("/services/mobile/v4/nl/insert_android_ggle_iap_gold_new_testing.php")
    @FormUrlEncoded
    Call<Flag> insertGoldPurchaseTesting (@Field("user_id") String user_id, @Field("identifier") String identifier,
                                       @Field("payment_reciept") String payment_reciept, @Field("device_id") String device_id,
                                       @Field("gold_type") String gold_type, @Field("price") String price,
                                       @Field("country") String country, @Field("mode") String mode,
                                       @Field("source") String source, @Field("imei") String imei, @Field("dev_type") String dev_type,
                                       @Field("dev_model") String dev_model, @Field("and_local_price") String andLocalPrice,
                                       @Field("and_local_cur") String andLocalCur);


    /**
     * GET that deletes by art_id and uid. It returns the same SavedArticles model as the insert
     * call.
     */
    @GET("services/mobile/v4/nl/articles/delete_fav_art.php")
    Call<SavedArticles> deleteSavedArticles(@Query("art_id") String art_id,
                                            @Query("uid") String uid);

    /**
     * Sends both uid and user_id as separate keys, each taken from its own argument.
     */
    @GET("services/mobile/v4/nl/articles/insert_fav_art.php")
    Call<SavedArticles> insertSavedArticles(@Query("art_id") String art_id,
                                            @Query("con") String con,
                                            @Query("device_name") String device_name,
                                            @Query("udid") String udid,
                                            @Query("issue_id") String issue_id,
                                            @Query("uid") String uid,
                                            @Query("user_id") String user_id,
                                            @Query("mag_id") String mag_id);



    /**
     * Form fields grp_usr_id, usr_id, type and followstatus; all four are Strings, so their order
     * matters.
     */
    @POST("usrFollow?")
    @FormUrlEncoded
    Call<UserFollow> usrFollow(@Field("grp_usr_id") String grp_usr_id,
                               @Field("usr_id") String usr_id,
                               @Field("type") String type,
                               @Field("followstatus") String followstatus);

    /**
     * Five form fields; the action is described by type and likeStatus.
     */
    @POST("usrAction?")
    @FormUrlEncoded
    Call<UserAction> usrAction(@Field("usr_id") String usr_id,
                               @Field("postid") String postid,
                               @Field("type") String type,
                               @Field("postusrid") String postusrid,
                               @Field("likeStatus") String likeStatus);

    /**
     * Writes the value that getPostNotificationSetting reads. It returns UserFollow rather than
     * PostSetting.
     */
    @POST("groupnotificationstatus")
    @FormUrlEncoded
    Call<UserFollow> updateCommunityNotification(@Field("usr_id") String usr_id,
                                                 @Field("grp_id") String grp_id,
                                                 @Field("notification_status") String notification_status);

    /**
     * Form fields usr_id, grp_id and sid.
     */
    @POST("updateCountry?")
    @FormUrlEncoded
    Call<UpdateCountry> updateCountry(@Field("usr_id") String usr_id,
                               @Field("grp_id") String grp_id,
                               @Field("sid") String sid);


    /**
     * Declared as Call<String>, so whether the body arrives as plain text depends on the
     * converters the Retrofit instance registers.
     */
    @GET ("tracking_error.php")
    Call<String> getUserReport(@Query ("msg") String message);

    /**
     * The OTP and account-link calls here all pair an Authorization header with a map body and
     * return AuthResponse.
     */
    @POST("sendotp")
    Call<AuthResponse> sendMobEmailOTP(@Header("Authorization") String auth_token, @Body HashMap<String, String> item);

    /**
     * Same header, body and result shape as sendMobEmailOTP, on the verifyotp route.
     */
    @POST("verifyotp")
    Call<AuthResponse> verifyMobEmailOTP(@Header("Authorization") String auth_token, @Body HashMap<String, String> item);

    /**
     * Follows the shared AuthResponse pattern on the linkAccount route.
     */
    @POST("linkAccount")
    Call<AuthResponse> linkMobEmail(@Header("Authorization") String auth_token, @Body HashMap<String, String> item);

    /**
     * Same shape again on the linkAccountFBotp route.
     */
    @POST("linkAccountFBotp")
    Call<AuthResponse> linkFirebaseMob(@Header("Authorization") String auth_token, @Body HashMap<String, String> item);

    /**
     * Coupon check using the shared header-plus-map pattern.
     */
    @POST("validatecoupon")
    Call<AuthResponse> validateCoupon(@Header("Authorization") String auth_token, @Body HashMap<String, String> item);

    /**
     * The two unnamed MultipartBody.Part values must each carry their own form-data name, while
     * uid and libid are named parts. No Authorization header is sent.
     */
    @POST("uploadID")
    @Multipart
    Call<AuthResponse> uploadIdCard(@Part MultipartBody.Part image_front, @Part MultipartBody.Part image_back,
                                    @Part("uid") RequestBody user_id, @Part("libid") RequestBody lib_id);

   /* ***********************************ARTICLES APIS*********************************/

    @GET ("services/mobile/v4/cl/articles/getArticles_v1.php?")
    Call<GetDetailedArticles> getArticles(@Query ("sid") String sid, @Query ("lan") String Language,
                                          @Query ("cat_id") String Category, @Query ("p") String pageNo,
                                          @Query ("ageRate") String AgeRating);

    /**
     * The leading slash resolves from the host root. The url value is a query parameter, so
     * Retrofit percent-encodes it, and the result is a Gson JsonObject tree for manual reading.
     */
    @GET ("/services/mobile/v4/cl/articles/getArticleByArtId.php")
    Call<JsonObject> getArticleId(@Query ("url") String url);

    /**
     * Same keys as getArticles plus ishome.
     */
    @GET ("services/mobile/v4/cl/articles/getMultipleCatArticles_v1.php")
    Call<GetDetailedArticles> getArticlesForYou(@Query ("sid") String sid, @Query ("lan") String Language,
                                                @Query ("cat_id") String Category, @Query ("p") String pageNo,
                                                @Query ("ageRate") String AgeRating, @Query ("ishome") String ishome);
    /**
     * The Java parameter language goes out under the key lang, not lan as in the article listing
     * calls.
     */
    @GET("services/mobile/v4/cl/getArticleCategories.php")
    Call<List<GetArticlesCategory>> getArticleCategories(@Query("sid") String sid,
                                                         @Query("isLogged") String isLogged,
                                                         @Query("lang") String language);

    /**
     * Four keys, without ageRate, on the video route.
     */
    @GET("services/mobile/v4/cl/articles/getMultipleCatArticles_video.php?")
    Call<GetDetailedArticles> getArticlesVideoForYou(@Query("sid") String sid,
                                                     @Query("lan") String Language,
                                                     @Query("cat_id") String Category,
                                                     @Query("p") String pageNo);

    /**
     * Lists articles for one issue_id. getEasyReadByIssue does the same through the article route
     * with issueid, storeId and vr.
     */
    @GET("services/mobile/v4/cl/articles/getArticlesByIss.php?")
    Call<GetDetailedArticles> getEasyRead(@Query("issue_id") String issue_id);


    @Headers ({"Content-Type: application/json;charset=UTF-8"})
    @POST("/api/register")
    Call<CheckSyncResponse> register(@Header("Authorization") String authorization);

    /**
     * GetSync body plus Authorization; returns the same CheckSyncResponse as register.
     */
    @POST("checksync")
    Call<CheckSyncResponse> checkSync(@Header("Authorization") String auth_token, @Body GetSync getSync);

    /**
     * Map body with Authorization, returning AuthResponse.
     */
    @POST("validateuser")
    Call<AuthResponse> checkEdzterSync(@Header("Authorization") String auth_token, @Body HashMap<String, String> item);

    /**
     * Same body shape as checkEdzterSync but without an Authorization header.
     */
    @POST("checksrz")
    Call<AuthResponse> checkSrz(@Body HashMap<String, String> item);

    /**
     * Suggestions keyed by sid and keyword; getsuggest sends the same keys to the news route.
     */
    @GET("services/mobile/v4/nl/articles/getPopularArticles.php")
    Call<TrendingKeysModel> getArticleSuggest(@Query ("sid") String sid, @Query ("keyword") String keyword);

    /**
     * Same two keys and TrendingKeysModel result as getArticleSuggest.
     */
    @GET("services/mobile/v4/nl/articles/getPopularNews.php")
    Call<TrendingKeysModel> getsuggest(@Query ("sid") String sid, @Query ("keyword") String keyword);

    /**
     * uid and coupon_code are sent in the query string of a GET.
     */
    @GET ("services/mobile/v4/nl/availpromo.php")
    Call<RedeemCoupons> getcoupon(@Query ("uid") String uid, @Query ("coupon_code") String coupon_code);

    /**
     * UserId body with Authorization; returns GetFollowingResponse.
     */
    @POST("get_followkeyword")
    Call<GetFollowingResponse> getFollowingKeyWords(@Header("Authorization") String auth_token, @Body UserId user_id);

    @GET("services/mobile/v4/nl/changePwd.php")
    Call<UserChangePassword> getChangePwd(@Query ("user_id") String user_id, @Query ("curpass") String curpass, @Query ("newpass") String newpass);

    /**
     * Four query keys, including the payment receipt, returning Flag.
     */
    @GET("services/mobile/v4/nl/get_autorenewals.php")
    Call<Flag> checkPurchases(@Query("user_id") String user_id, @Query("payment_reciept") String payment_reciept,
                              @Query("device_id") String device_id, @Query("country") String country);

    @GET("services/mobile/v4/nl/getRefreshToken.php")
    Call<AccentureModel> accentureUserValidityCheck(@Query("ref") String ref, @Query("uid") String uid,
                                                    @Query("os") String os, @Query("dev_type") String dev_type,
                                                    @Query("device") String device, @Query("referrer") String referrer);

    /**
     * Sends sid, dev_lang and news_lang.
     */
    @GET ("services/mobile/v4/cl/getTrendingMagArtNews.php")
    Call<List<TrendingSearchModel>> getTrendingSearchModel(@Query("sid") String sid,@Query ("dev_lang") String dev_lang, @Query ("news_lang") String news_lang);

    @GET ("services/mobile/v4/cl/getTrendingMagArtNews.php")
    Call<List<TrendingSearchModel>> getTrendingSearchNoNewsModel(@Query("sid") String sid,@Query ("dev_lang") String dev_lang);

    /**
     * The GET sibling of getAllArticles: same article path, but with map options instead of a
     * SearchModel body.
     */
    @GET("article")
    Call<ArticleResponse> getArticlesForSearch(@QueryMap HashMap<String, String> options);


    /**
     * Map-driven discover page; getDiscoverMorePages reads the same DiscoverResponse from
     * search_list.
     */
    @GET("search")
    Call<DiscoverResponse> getDiscoverPages(@QueryMap HashMap<String, String> options);

    /**
     * Same options and model as getDiscoverPages, on the search_list route.
     */
    @GET("search_list")
    Call<DiscoverResponse> getDiscoverMorePages(@QueryMap HashMap<String, String> options);

    /**
     * The data field is one String, so the caller serializes whatever list it carries.
     */
    @POST("fbFrndAdd?")
    @FormUrlEncoded
    Call<UserFollow> addFbFrnd(@Field("user_id") String user_id, @Field("data") String data);

    /**
     * Five keys, with frst_dt and lst_dt bounding the request.
     */
    @GET("getSplIssues.php")
    Call<IssueVersion> getSpecialIssues(@Query("mag_id") String mag_id, @Query("frst_dt") String frst_dt,
                                        @Query("lst_dt") String lst_dt, @Query("mcv") String mcv, @Query("dev") String dev);

    /**
     * Three-argument overload of getIssues. Java picks it over the four-argument form by argument
     * count, since every parameter is a String.
     */
    @GET("getIssues.php")
    Call<IssueVersion> getIssues(@Query("mag_id") String mag_id,@Query("mcv") String mcv,@Query("dev") String dev);

    /**
     * Adds frst_dt between mag_id and mcv.
     */
    @GET("getIssues.php")
    Call<IssueVersion> getIssues(@Query("mag_id") String mag_id,@Query("frst_dt") String frst_dt, @Query("mcv") String mcv, @Query("dev") String dev);

    /**
     * Single issid key, returning Issues. getIssueDetails reaches a route without the ? through a
     * map and returns CurrentIssue.
     */
    @GET("getIssueDetails?")
    Call<Issues> getIssuesDetails(@Query("issid") String issid);

    /**
     * Map-driven counterpart of getIssuesDetails with a different result model.
     */
    @GET("getIssueDetails")
    Call<CurrentIssue> getIssueDetails(@QueryMap HashMap<String, String> options);

    /**
     * Map-driven; returns IssueVersionNew rather than the IssueVersion of getIssues.
     */
    @GET("getIssuesByMag")
    Call<IssueVersionNew> getMagIssues(@QueryMap HashMap<String, String> options);

    /*Clips Implementation*/
    @GET("clip-magazine/{id}")
    Call<ReaderClipsResponse> getTrendingClips(@Path("id") String id);

    /**
     * Map body without Authorization, returning VerifyUser.
     */
    @POST("verifyUser")
    Call<VerifyUser> getVerifyUser(@Body HashMap<String, String> options);

    /**
     * Map body with Authorization, returning UserResponse.
     */
    @POST("updateProfile")
    Call<UserResponse> updateUserDetails(@Header("Authorization") String auth_token, @Body HashMap<String, String> options);

    @GET("/articles/{magid}/{issueid}/{artid}/{artid}.json")
    Call<GetArticle> getDetailedArticleShare(@Path("magid") String magid,@Path("issueid") String issueid,@Path("artid") String artid);



    /**
     * No parameters; expects a JSON array of GoldPrice.
     */
    @GET("services/mobile/v4/cl/getAndGoldSubscriptionPrice.php")
    Call<List<GoldPrice>> getGoldPrices();


    /**
     * UserId body with Authorization, returning Following.
     */
    @POST("follow_keyword")
    Call<Following> addToFollowOrUnFollow(@Header("Authorization") String auth_header, @Body UserId userId);

    /**
     * UserId body with Authorization, returning SubscribedMagazinesResponse.
     */
    @POST("getuser_subs")
    Call<SubscribedMagazinesResponse> getUserSubscribedMagazines(@Header("Authorization") String autherization, @Body UserId userId);


    /**
     * Single issue_id key.
     */
    @GET("fetch_items.php")
    Call<RichMediaShopModel> getRichMediaShopDetails(@Query("issue_id") String issue_id);


    /**
     * The url argument is a query value, so Retrofit percent-encodes it rather than treating it as
     * a path.
     */
    @GET("webservices/getRelatedMags.php")
    Call<List<RelatedMagazine>> getRelatedMagazines(@Query("dev") String dev, @Query("url") String url);

    /**
     * Query keys come from the annotations, not the Java names. The first argument goes as
     * reference, then mode, payment_reciept, source, dev_type and dev_model, in that order.
     */
    @GET("services/mobile/v4/nl/single_issue_failuer_log.php")
    Call<Flag> syncSingleIssueFailure(@Query("reference") String mag_iss_id, @Query("mode") String duration,
                           @Query("payment_reciept") String reference, @Query("source") String mode,
                           @Query("dev_type") String payment_type, @Query("dev_model") String payment_reciept);

    /**
     * Map body with no header; the result is read as a raw JsonObject.
     */
    @POST("dynlog")
    Call<JsonObject> getPurchasePopupFailure(@Body HashMap<String, String> options);

    /**
     * Ten form fields for a single-issue purchase, with iss_id first.
     */
    @POST ("services/mobile/v4/nl/InsertPurAndroid_live.php")
    @FormUrlEncoded
    Call<Flag> insertSingleIssuePurchaseGoogle(@Field ("iss_id") String iss_id, @Field ("user_id") String user_id,
                                               @Field ("reference") String reference, @Field ("mode") String mode,
                                               @Field ("payment_reciept") String payment_reciept,
                                               @Field ("source") String source, @Field ("dev_type") String dev_type,
                                               @Field ("dev_model") String dev_model,
                                               @Field ("and_local_price") String and_local_price,
                                               @Field ("and_local_cur") String and_local_cur);


    /**
     * Java names language and conCode are sent as lan and con.
     */
    @GET("webservices/getCategories.php")
    Call<List<LiveCategory>> getLiveCategories(@Query("lan") String language,
                                               @Query("con") String conCode);

    /**
     * Path values are percent-encoded, so a slash inside id or catid becomes %2F and stays within
     * one segment.
     */
    @GET("magazine/{id}/{catid}.json")
    Call<NewsLiveModel> getLiveSource(@Path("id") String id,
                                               @Path("catid") String catid);

    /**
     * The Java parameter useId goes out as uid. The result is read as a raw JsonObject.
     */
    @GET("user-preference")
    Call<JsonObject> getUserPreference(@Query("uid") String useId);

    /**
     * The feedid fills one path segment before the fixed category.json file name.
     */
    @GET("magazine/{feedid}/category.json")
    Call<NewsSourceFeedModel> getSourceFeeds(@Path("feedid") String feedid);


    /**
     * Six-argument overload that includes wifi; the five-argument one omits that key.
     */
    @GET("services/mobile/v4/nl/getUserLib.php")
    Call<List<LibUser>> getUserLib(@Query("user_id") String user_id,@Query("wifi") String wifi,@Query("dev") String dev,@Query("cc") String cc,@Query("sid") String sid,@Query("lang") String lang);

    /**
     * Same route without the wifi key. Java chooses between the overloads by argument count.
     */
    @GET("services/mobile/v4/nl/getUserLib.php")
    Call<List<LibUser>> getUserLib(@Query("user_id") String user_id,@Query("dev") String dev,@Query("cc") String cc,@Query("sid") String sid,@Query("lang") String lang);


    /**
     * Single item_id key on its own banner route, returning the same Banners list type as the
     * other banner calls.
     */
    @GET("getBanners_vodafone.php")
    Call<List<Banners>> getVodafoneBanners(@Query("item_id") String itemId);


    /**
     * Same magazine-related route as getMagazineRelated but with free-form map options.
     */
    @GET("magazine-related")
    Call<MagDataResponse> getRelatedMagazinesBasedOnCategory(@QueryMap HashMap<String, String> options);

    /**
     * With encoded = true, keys and values go into the URL as given. The caller must
     * percent-encode spaces, & or = first, or the query string breaks apart.
     */
    @GET("user-article-v2")
    Call<GetDetailedArticles> getRecentArticles(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * The same encoded-map rule as getRecentArticles applies.
     */
    @GET("new-article")
    Call<GetDetailedArticles> getLatestArticles(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * Encoded map: values must already be percent-encoded.
     */
    @GET("top-read-article")
    Call<GetDetailedArticles> getTopReadArticles(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * Four-argument overload on the article route. getArticleByMagazine with six arguments adds
     * age_rating and vr.
     */
    @GET("article")
    Call<GetDetailedArticles> getArticleByMagazine(@Query("storeID") String storeID, @Query("magid") String magid,
                                                   @Query("skipArtId") String skipArtId, @Query("page") String page);

    /**
     * Six-argument overload; Java picks it over the four-argument one by argument count.
     */
    @GET("article")
    Call<GetDetailedArticles> getArticleByMagazine(@Query("storeID") String storeID, @Query("magid") String magid,
                                                   @Query("skipArtId") String skipArtId, @Query("page") String page,
                                                   @Query("age_rating") String age_rating,@Query("vr") String vr);

    /**
     * Seven String keys, with the Java parameter version sent as vr.
     */
    @GET("article")
    Call<GetDetailedArticles> getRelatedArticles(@Query("storeID") String storeID, @Query("keywords") String keywords,
                                                 @Query("skipArtId") String skipArtId, @Query("skipMagId") String skipMagId,
                                                 @Query("page") String page, @Query("age_rating") String age_rating,
                                                 @Query("vr") String version);

    /**
     * Five-argument search overload adding edzLibId and vr. The Java parameter searchStr goes out
     * as query.
     */
    @GET("article")
    Call<GetDetailedArticles> getArticleBySearch(@Query("storeID") String storeID,
                                                 @Query("page") String page, @Query("query") String searchStr,@Query("edzLibId") String libId,
                                                 @Query("vr") String vr);

    /**
     * Four-argument search overload with age_rating instead of edzLibId and vr.
     */
    @GET("article")
    Call<GetDetailedArticles> getArticleBySearch(@Query("storeID") String storeID,
                                                 @Query("page") String page, @Query("query") String searchStr,
                                                 @Query("age_rating") String age_rating);

    /**
     * Sends storeId with a lowercase d, while most article calls send storeID. Query keys go out
     * exactly as written.
     */
    @GET("article")
    Call<GetDetailedArticles> getEasyReadByIssue(@Query("issueid") String issueId,
                                                 @Query("storeId") String storeID,
                                                 @Query("vr") String vr);


    /**
     * Encoded map on the article-lang route, so values must be pre-encoded.
     */
    @GET("article-lang")
    Call<GetDetailedArticles> getArticlesbyLang(@QueryMap(encoded = true) HashMap<String, String> options);

    /**
     * Same template as getDetailedArticleShare, with one artid value filling both placeholders,
     * but relative to the base URL's path.
     */
    @GET("articles/{magid}/{issueid}/{artid}/{artid}.json")
    Call<GetArticle> getArticleDetailsByID(@Path("magid") String magid,@Path("issueid") String issueid,@Path("artid") String artid);

    /**
     * UserId body with Authorization, returning GetUserSavedArticlesResp.
     */
    @POST("get_art")
    Call<GetUserSavedArticlesResp> getUserSavedArticles(@Header("Authorization") String auth_token, @Body UserId userId);


    /**
     * insertFollowing and both deleteFollowing overloads GET the same route. The request differs
     * only by the keys and values passed, such as type.
     */
    @GET("webservices/following_keys.php")
    Call<DynamoDbUpdation> insertFollowing(@Query("uid") String uid,
                                           @Query("keyword") String keyword,
                                           @Query("language") String language,
                                           @Query("type") String type);

    /**
     * Three-argument overload that sends uid, keyword and type.
     */
    @GET("webservices/following_keys.php")
    Call<DynamoDbUpdation> deleteFollowing(@Query("uid") String uid,
                                           @Query("keyword") String keyword,
                                           @Query("type") String type);

    /**
     * Six-argument overload adding language, token and device, with its argument order differing
     * from the other two calls on this route.
     */
    @GET("webservices/following_keys.php")
    Call<DynamoDbUpdation> deleteFollowing(@Query ("language") String language, @Query ("uid") String uid,
                                           @Query ("type") String type, @Query ("token") String token,
                                           @Query ("keyword") String keyword, @Query ("device") String device);


    /**
     * Map-driven like getMagMetaData, but on the magazine-meta route.
     */
    @GET("magazine-meta")
    Call<MagazineMetaDataNew> getMagMetaDataByMagName(@QueryMap HashMap<String, String> options);

    /**
     * Encoded map: the caller must percent-encode the values.
     */
    @GET("article-filter")
    Call<GetDetailedArticles> getUserArticlesbyFilter(@QueryMap(encoded = true) HashMap<String, String> options);

    /**
     * Map body with no header; the translated result is a raw JsonObject.
     */
    @POST("magtag/prod/articleTranslate")
    Call<JsonObject> articleTranslate(@Body HashMap<String, String> body);

    /**
     * Shares twelve fields with insertFollowPost. Its thirteenth field is storeid, taken from
     * store_id, where insertFollowPost sends userimg.
     */
    @POST("insertPost?")
    @FormUrlEncoded
    Call<InsertFollowResult> insertFollowPostLocal(@Field("grpid") String grpid,
                                                   @Field("uid") String uid, @Field("posttype") String posttype,
                                                   @Field("title") String title, @Field("image") String image,
                                                   @Field("url") String url, @Field("magid") String magid,
                                                   @Field("issid") String issid, @Field("id") String id,
                                                   @Field("region") String region, @Field("lang") String lang,
                                                   @Field("usrname") String usrname, @Field("storeid") String store_id);

    /**
     * Same fields as insertFollowPostLocal except that userimg replaces storeid, sent to
     * insertPost.php.
     */
    @POST("insertPost.php")
    @FormUrlEncoded
    Call<InsertFollowResult> insertFollowPost(@Field("grpid") String grpid,
                                                   @Field("uid") String uid, @Field("posttype") String posttype,
                                                   @Field("title") String title, @Field("image") String image,
                                                   @Field("url") String url, @Field("magid") String magid,
                                                   @Field("issid") String issid, @Field("id") String id,
                                                   @Field("region") String region, @Field("lang") String lang,
                                                   @Field("usrname") String usrname, @Field("userimg") String userimg);

    /**
     * Two query keys, postid and usrid.
     */
    @GET("deletePost?")
    Call<DeletePost> deletePost(@Query("postid") String postid,
                                                 @Query("usrid") String usrid);

    /**
     * The named part user_id is a String, so its part body comes from the Retrofit request
     * converter rather than raw text. The file part carries its own name.
     */
    @Multipart
    @POST("upload")
    Call<JsonObject> uploadLog(@Part("user_id") String user_id, @Part MultipartBody.Part file);

    /**
     * Map body with Authorization, returning AutoDownloadModel.
     */
    @POST("autoDownload")
    Call<AutoDownloadModel> getAndsetAutoDownload(@Header("Authorization") String auth_header,@Body HashMap<String, String> options);

    /**
     * Java names do not match the sent keys. The four arguments go out as sd, ed, uid and mag_id,
     * in that order.
     */
    @GET("services/mobile/v4/nl/isMagLite.php")
    Call<GoldLiteResult> isMagLite(@Query("sd") String mag_iss_id, @Query("ed") String duration,
                                   @Query("uid") String reference, @Query("mag_id") String mode);

    /**
     * Map-driven; expects a JSON array of HashTagModel.
     */
    @GET("hashtag-user")
    Call<List<HashTagModel>> getHashtagsforSearchTxt(@QueryMap HashMap<String, String> options);

    /**
     * GET whose only input is the Authorization header.
     */
    @GET("get-hashtag-following")
    Call<HashtagFollowingModel> getHashtagFollowing(@Header("Authorization") String autherization);

    /**
     * UserId body with Authorization, the same pattern as the other bookmark calls.
     */
    @POST("getbookmark")
    Call<BookMarksResponse> getUserBookMarks(@Header("Authorization") String auth_token, @Body UserId userId);

    /**
     * Same UserId body pattern, returning DeleteClippings.
     */
    @POST("delete_clips")
    Call<DeleteClippings> deleteClippings(@Header("Authorization") String auth_header, @Body UserId userId);

    /**
     * UserId body pattern, returning GetClippings.
     */
    @POST("get_clips")
    Call<GetClippings> getClippings(@Header("Authorization") String auth_header, @Body UserId userId);

    /**
     * UserId body pattern, returning DeleteBookmark.
     */
    @POST("deletebookmark")
    Call<DeleteBookmark> deleteBookMark(@Header("Authorization") String auth_header, @Body UserId userId);

    /**
     * Takes a DeleteArticle body, not UserId, although the parameter is named userId.
     */
    @POST("delete_art")
    Call<DeleteArticleResponse> deleteArticle(@Header("Authorization") String auth_header, @Body DeleteArticle userId);

    /**
     * UserId body pattern, returning AddBookMarkModel.
     */
    @POST("add_bks")
    Call<AddBookMarkModel> addBookMark(@Header("Authorization") String auth_header,@Body UserId userId);

    /**
     * Takes an AddArticle body and returns AddArticleResponse.
     */
    @POST("add_art")
    Call<AddArticleResponse> addArticle(@Header("Authorization") String auth_header, @Body AddArticle addArticle);

    /**
     * Add and delete favourite return the same AddMyFavourite model.
     */
    @POST("addmy_fav")
    Call<AddMyFavourite> addMyFavourite(@Header("Authorization") String auth_header,@Body UserId userId);
    /**
     * Same model as addMyFavourite, on the deletemy_fav route.
     */
    @POST("deletemy_fav")
    Call<AddMyFavourite> deleteMyFavourite(@Header("Authorization") String auth_header,@Body UserId userId);

    /**
     * UserId body pattern, returning MyFavourite.
     */
    @POST("getMyFav")
    Call<MyFavourite> getMyFavourites(@Header("Authorization") String auth_header,@Body UserId userId);

    /**
     * UserId body pattern, returning GetInterestResponse.
     */
    @POST("getMyInterest")
    Call<GetInterestResponse> getMyInterest(@Header("Authorization") String auth_header,@Body UserId userId);

    /**
     * UserId body pattern, returning PurchasedMagazineResponse.
     */
    @POST("getuser_issues")
    Call<PurchasedMagazineResponse> getUserIssues(@Header("Authorization") String auth_header,@Body UserId userId);

    /**
     * UserId body pattern, returning AddInterest.
     */
    @POST("addmy_interest")
    Call<AddInterest> addMyInterest(@Header("Authorization") String auth_header,@Body UserId userId);

    /**
     * The Java parameter version is sent as v.
     */
    @GET("getSubscriptionPrice_live.php")
    Call<SubscriptionPrice> getSubscriptionPrice(@Query("mid") String mid, @Query("v") String version);

    /**
     * The article value fills one percent-encoded segment before .json.
     */
    @GET("magazine/{article}.json")
    Call<DetailArticleModel> getNewsArticle(@Path("article") String article);

    /**
     * Returns NewsLanguageModel entries, unlike getLanguage, which reads GetLanguages from another
     * route.
     */
    @GET("webservices/getLanguages.php")
    Call<List<NewsLanguageModel>> getLanguages();

    /**
     * Same NewsLanguageModel list as getLanguages, but with map options.
     */
    @GET("localLanguages")
    Call<List<NewsLanguageModel>> getStoriesLang(@QueryMap HashMap<String, String> options);


    /**
     * Paged through p, sent from pageNo.
     */
    @GET("services/mobile/v4/nl/getMagazines.php")
    Call<SearchMagazinesModel> getMagazines(@Query("sid") String sid, @Query("lan") String lan,
                                            @Query("key") String key, @Query("p") String pageNo);

    /**
     * The Java parameter mbname goes out under the same key. The result is a raw JsonObject.
     */
    @GET("magId")
    Call<JsonObject> getMagazineId(@Query("mbname") String mbname);

    /**
     * Expects a JSON array of plain strings.
     */
    @GET("recommended-keyword")
    Call<ArrayList<String>> getArticlesRecommendedKeyword(@Query("uid") String uid, @Query("sid") String sid);

    /**
     * Map-driven; returns ReaderClipsResponse like getTrendingClips.
     */
    @GET("clip")
    Call<ReaderClipsResponse> getHomeClips(@QueryMap HashMap<String, String> options);

    @PUT("clip-make-public/{cid}")
    Call<JsonResponse> clipmakeItPublic(@Header("Authorization") String auth_token, @Path("cid") String clipID);


    /**
     * The nickname fills one percent-encoded segment, so a slash in it cannot split the path.
     */
    @GET("get-profile/{nickname}")
    Call<ClipsProfileDetailsModel> getConnectProfileDetails(@Header("Authorization") String auth_header, @Path("nickname") String nickname);

    /**
     * Map-driven; returns GetDetailedArticles.
     */
    @GET("recommended-reads")
    Call<GetDetailedArticles> getRecomonddedReads(@QueryMap HashMap<String, String> options);

    /**
     * Map-driven; returns SearchConnectResponse.
     */
    @GET("connect-search")
    Call<SearchConnectResponse> getUsersAndClips(@QueryMap HashMap<String, String> options);

    /**
     * Maps onto the YouTube Data API v3 search resource. pageToken takes the nextPageToken or
     * prevPageToken from an earlier response, and a null pageToken is dropped, so the first page
     * is fetched. The call reaches that API only when the Retrofit instance used has the API's
     * base URL.
     */
    @GET("youtube/v3/search")
    Call<YouTubeModel> getYouTubeVideos(@Query("q") String key, @Query("part") String part,
                                        @Query("maxResults") String maxResults, @Query("type") String type, @Query("key") String appKey,
                                        @Query("pageToken") String pageToken);

}
