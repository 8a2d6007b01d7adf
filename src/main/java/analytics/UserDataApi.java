/*
 * Wraps user-metadata calls made through Retrofit. Each method builds a UserId request body with
 * uid, os "android", udid and, for some calls, lud, ad or selected, then calls an ApiClient
 * service with a session key. Each call uses Call.execute(), which blocks the calling thread, so
 * callers must stay off the Android main thread. Exceptions are printed and swallowed: the list
 * methods mostly return an empty list, and the single-object methods return null. Response.body()
 * is null for a non-2xx status, which callers see the same way as a failure.
 */
package analytics;

import android.content.Context;
import android.provider.Settings;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.common.api.ApiServices;
import com.evrorex.edzter.common.models.AddBookMarkModel;
import com.evrorex.edzter.common.models.AddClipMark;
import com.evrorex.edzter.common.models.AddInterest;
import com.evrorex.edzter.common.models.BookMarksResponse;
import com.evrorex.edzter.common.models.Bookmarks;
import com.evrorex.edzter.common.models.DeleteBookmark;
import com.evrorex.edzter.common.models.DeleteClippings;
import com.evrorex.edzter.common.models.GetFollowing;
import com.evrorex.edzter.common.models.GetFollowingResponse;
import com.evrorex.edzter.common.models.GetInterest;
import com.evrorex.edzter.common.models.GetInterestResponse;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GetMagGoldResponse;
import com.evrorex.edzter.common.models.MyFavourite;
import com.evrorex.edzter.common.models.PurchasedMagazine;
import com.evrorex.edzter.common.models.PurchasedMagazineResponse;
import com.evrorex.edzter.common.models.SubscribedMagazines;
import com.evrorex.edzter.common.models.SubscribedMagazinesResponse;
import com.evrorex.edzter.common.models.UserId;
import com.evrorex.edzter.utils.AppPreferences;

import api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class UserDataApi {

	private Values values=null;
	/**
	 * Read once in the constructor. deleteClippings and addClipping use this stored copy,
	 * addBookmark and deleteBookmark reread preferences on each call, and the list methods use
	 * their own sessionKey parameter, which shadows this field.
	 */
	private String sessionKey;
	private Context context;
	String androidId;

	public UserDataApi(Context context) {
		this.context=context;
		values = Values.getInstance();
		sessionKey=AppPreferences.getInstance(context).getSessionKey(context);
		// The device's ANDROID_ID is read once at construction from Settings.Secure.
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Blocks until the request ends. It returns the parsed body, or null on a network error, parse
	 * error or non-2xx status.
	 */
	public AddBookMarkModel addBookmark(UserId mUserId) {
		AddBookMarkModel mBookmarks = null;
		Call<AddBookMarkModel> addBookMarkModel = ApiClient.userMeta().addBookMark(AppPreferences.getInstance(context).getSessionKey(context),
				mUserId);
		Response<AddBookMarkModel> mResponse;
		try {
			mResponse = addBookMarkModel.execute();
			mBookmarks = mResponse.body();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBookmarks;
	}

  public DeleteBookmark deleteBookmark(UserId mUserId) {
    DeleteBookmark mDeleteBookmark = null;
    Call<DeleteBookmark> deleteBookmark = ApiClient.userMeta().deleteBookMark(
            AppPreferences.getInstance(context).getSessionKey(context), mUserId);
    try {
      Response<DeleteBookmark> mResponse = deleteBookmark.execute();
      mDeleteBookmark = mResponse.body();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mDeleteBookmark;

  }

	/**
	 * Uses the session key captured at construction, so a key stored after this object was created
	 * is not sent.
	 */
	public DeleteClippings deleteClippings(UserId mUserId){
		DeleteClippings status=null;
		ApiServices getBookmark = ApiClient.userMeta();
		try {
			Call<DeleteClippings> clippings = getBookmark.deleteClippings(sessionKey, mUserId);
			Response<DeleteClippings> response = clippings.execute();
			status = response.body();
		}catch (Exception e){
			e.printStackTrace();

		}
		return status;
	}

	/**
	 * Returns a raw ArrayList of Bookmarks copied from the response's msg list. A missing body, an
	 * empty list, or a null msg list (whose NullPointerException is caught) all give an empty
	 * list.
	 */
	public ArrayList getUserBookmarks(String uid,String sessionKey,String udid){
		ArrayList bookmarks=new ArrayList();
		UserId mUserId=new UserId();
		mUserId.setUid(uid);
		mUserId.setOs("android");
		mUserId.setUdid(udid);
		mUserId.setUdid(udid);
		Call<BookMarksResponse> getBookmark=ApiClient.userMeta().getUserBookMarks(sessionKey, mUserId);
		try {
			Response<BookMarksResponse> response=getBookmark.execute();
			BookMarksResponse bookMarksResponse=response.body();
			if (bookMarksResponse!=null && bookMarksResponse.getMsg().size()>0) {
				for (Bookmarks mark:bookMarksResponse.getMsg()) {
					bookmarks.add(mark);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return bookmarks;
	}

	/**
	 * Returns the response's msg list itself rather than a copy, or null when the body is missing
	 * or the request fails. If reading a mid value throws partway through the loop, the list
	 * already fetched is still returned.
	 */
	public List getFavourites(String uid, String sessionKey, String udid){
		List<MyFavourite.Msg> favourites=null;
		ArrayList moduleFavourite = new ArrayList();
		UserId mUserId =new UserId();
		mUserId.setUid(uid);
		mUserId.setOs("android");
		mUserId.setUdid(udid);

		Call<MyFavourite> getFavourites=ApiClient.userMeta().getMyFavourites(sessionKey, mUserId);
		try {
			Response<MyFavourite> response=getFavourites.execute();
			MyFavourite myFavourite=response.body();
			if(myFavourite!=null) {
				favourites=myFavourite.getMsg();
				for (int i = 0; i < favourites.size(); i++) {
					moduleFavourite.addAll(favourites.get(i).getMid().getValues());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return favourites;
	}

	/**
	 * A missing body, an empty msg list or any exception gives an empty list of GetFollowing
	 * items.
	 */
	public ArrayList getFollowingKeywords(String uid, String sessionKey, String udid){
		ArrayList<GetFollowing> followingKeywords = new ArrayList<GetFollowing>() ;
		UserId mUserId = new UserId();
		mUserId.setUid(uid);
		mUserId.setOs("android");
		mUserId.setUdid(udid);

		Call<GetFollowingResponse> getFollowingKeyword=ApiClient.userMeta().getFollowingKeyWords(sessionKey,mUserId);
		try {
			Response<GetFollowingResponse> response=getFollowingKeyword.execute();
			GetFollowingResponse getFollowingKey=response.body();
			if(getFollowingKey!=null && getFollowingKey.getMsg().size()>0) {
				for(GetFollowing getFollowingKeywords:getFollowingKey.getMsg()) {
					followingKeywords.add(getFollowingKeywords);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return followingKeywords;
	}

	/**
	 * Unlike the other list methods, this one returns null when an exception occurs, so callers
	 * must check for null as well as for an empty list.
	 */
	public ArrayList getMagGoldList(String uid ,String lud,String sessionKey,String udid){
		UserId mUserId=new UserId();
		mUserId.setUid(uid);
		mUserId.setLud(lud);
		mUserId.setOs("android");
		mUserId.setUdid(udid);
		ArrayList magGold= new ArrayList();
		Call<GetMagGoldResponse> MagGold=ApiClient.userMeta().getMagGold(sessionKey,mUserId);
		try {
			Response<GetMagGoldResponse> userMagGold=MagGold.execute();
			GetMagGoldResponse getGold=userMagGold.body();
			if(getGold!=null && getGold.getMsg().size()>0){
				for (GetMagGold mag:getGold.getMsg()) {
					magGold.add(mag);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			magGold=null;
		}
		return magGold;

	}


	/**
	 * Each interest's comma-separated selection becomes one entry per id. A selection of "3, 7"
	 * yields two PurchasedMagazine objects with cids "3" and "7", since each piece is trimmed.
	 */
	public ArrayList getMyInterests(String uid, String sessionKey, String udid){
		ArrayList intere=new ArrayList();
		UserId mUserId=new UserId();
		mUserId.setUid(uid);
		mUserId.setOs("android");
		mUserId.setUdid(udid);
		Call<GetInterestResponse> getInterest=ApiClient.userMeta().getMyInterest(sessionKey, mUserId);
		try {
			Response<GetInterestResponse> response=getInterest.execute();
			GetInterestResponse getMagInterest=response.body();
			if(getMagInterest!=null&& getMagInterest.getMsg().size()>0) {
				for (GetInterest mag:getMagInterest.getMsg()) {
					// This first object carries uid and lud. The replacements made after each add
					// are given uid and lud in the loop, so every entry per interest has them.
					PurchasedMagazine interest=new PurchasedMagazine();
					interest.setUid(mag.getUid());
					interest.setLud(mag.getLud());
					// A null selection throws here; the catch keeps the entries already added and
					// skips the remaining interests.
					String ss=mag.getSelected().toString();
					String[] srtr=ss.split(",");
					for(int i=0;i<srtr.length;i++) {
						String ei=srtr[i].trim();
						interest.setUid(mag.getUid());
						interest.setLud(mag.getLud());
						interest.setCids(ei);
						intere.add(interest);
						// A fresh object after each add keeps every list entry a separate
						// instance, so later setCids calls do not change entries already added.
						interest = new PurchasedMagazine();

					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return intere;
	}

	/**
	 * ad is sent along with lud in the request. Any failure gives an empty list rather than null.
	 */
	public ArrayList getUserIssues2(String uid, String lud, String sessionKey, String udid, String ad){
		UserId mUserId= new UserId();
		mUserId.setUid(uid);
		mUserId.setOs("android");
		mUserId.setLud(lud);
		mUserId.setUdid(udid);
		mUserId.setAd(ad);
		ArrayList newsstandIssue= new ArrayList();
		Call<PurchasedMagazineResponse> magIssue=ApiClient.userMeta().getUserIssues(sessionKey, mUserId);
		try {
			Response<PurchasedMagazineResponse> resarry=magIssue.execute();
			PurchasedMagazineResponse msgissue=resarry.body();
			if (msgissue!=null && msgissue.getMsg().size()>0) {
				for (PurchasedMagazine issue:msgissue.getMsg()) {
					newsstandIssue.add(issue);
				}
			}
		}catch  (Exception e ) {
			e.printStackTrace();
		}
		return newsstandIssue;
	}


	/**
	 * This has the same request shape as getUserIssues2 but returns SubscribedMagazines entries,
	 * or an empty list on any failure.
	 */
	public ArrayList getUserSubscriptions(String uid, String lud, String sessionKey, String udid, String ad){
		UserId mUserId = new UserId();
		mUserId.setUid(uid);
		mUserId.setOs("android");
		mUserId.setLud(lud);
		mUserId.setUdid(udid);
		mUserId.setAd(ad);
		ArrayList subscriptions = new ArrayList();
		Call<SubscribedMagazinesResponse> magsArray=ApiClient.userMeta().getUserSubscribedMagazines(sessionKey, mUserId);
		try {
			Response<SubscribedMagazinesResponse> resArray=magsArray.execute();
			SubscribedMagazinesResponse sub=resArray.body();
			if(sub!=null && sub.getMsg().size()>0 ){
				for (SubscribedMagazines mag:sub.getMsg()) {
					subscriptions.add(mag);
				} 
			} 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return subscriptions;
	}
	
	
	/**
	 * Returns nothing, so the caller cannot tell whether the interest was saved. Errors are only
	 * printed.
	 */
	public void addInterest(String uid,String selected, String lud, String sessionKey, String udid){
		UserId mUserId=new UserId();
		mUserId.setUid(uid);
		mUserId.setLud(lud);
		mUserId.setSelected(selected);
		mUserId.setOs("android");
		mUserId.setUdid(udid);
		final Call<AddInterest> addInterestModel=ApiClient.userMeta().addMyInterest(sessionKey,mUserId);
		try {
			Response<AddInterest> addin=addInterestModel.execute();
			AddInterest Add=addin.body();
			if(Add!=null) {
				if(Add.getStatus()!=null) {
					if (Add.getStatus().equalsIgnoreCase("Success")) {
					}
				} 
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends multipart parts through ApiClient.amazonApi() with the session key stored at
	 * construction. It returns the parsed AddClipMark, or null on failure or a non-2xx status.
	 */
	public AddClipMark addClipping(RequestBody clipId,RequestBody uid, RequestBody lud, MultipartBody.Part clipImage,
								   RequestBody page, RequestBody con, RequestBody clipText, RequestBody clipNew) {

		Call<AddClipMark> addClip = ApiClient.amazonApi().addClipMark(sessionKey, clipId, uid, lud, page,con,clipText, clipNew, clipImage);
		AddClipMark addClips = null;
		try {

			Response<AddClipMark> response = addClip.execute();
			addClips = response.body();
			if (addClips != null) {
				addClips.getStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addClips;
	}


}
