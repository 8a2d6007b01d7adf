/*
 * Builds image URLs for thumbnails, full views, magazine covers and articles, with a resolution
 * segment that is chosen once when the object is constructed. The constructor checks whether a
 * network is available, classifies the active connection through isFastNetwork, and combines that
 * with screen density to store "1" or "2" in resolution. Every URL method except getFullViewUrl
 * embeds that stored value, so a helper built on a slow network keeps returning low-resolution
 * URLs for its whole lifetime. If anything fails during construction, the resolution falls back to
 * "1".
 */
package com.evrorex.edzter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class ImageUrlHelper {

	public static String imageBaseUrl = "https://files.media.example/";
	public static String resizeBaseUrl = "https://reseuro.media.example/resize/article/";
	/**
	 * Set only in the constructor and read by the URL builders; it holds "1" or "2".
	 */
	private String resolution;

	public ImageUrlHelper(Context context) {

		try {


			// Stays true when no network is available at all, so an offline device gets a
			// resolution from density alone.
			boolean fastNw = true;
			if (AppUtils.isNetworkAvailable(context)){
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected() && isFastNetwork(context, activeNetwork.getType(), activeNetwork.getSubtype())) {
					fastNw = true;
				}else{
					fastNw = false;
				}
			}

			Resources resources = context.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			double density = metrics.density;
			// Example: density 1.5 on an HSPA connection gives "2"; density 3.0 on GPRS gives "1",
			// because a slow network overrides density.
			if (density <= 1.0 || !fastNw) {
				resolution = "1";
			} else if (density <= 2.0) {
				resolution = "2";
			} else {
				// Densities above 2.0 also map to "2", so "2" is the highest value the constructor
				// ever picks.
				resolution = "2";
			}
		}catch (Exception ex){
			ex.printStackTrace();
			// Any exception while reading services or display metrics leaves the helper usable at
			// the lowest resolution.
			resolution = "1";
		}
	}

	public String getThumbImageUrl(String id) {
		return imageBaseUrl + id + "/thumb/"+resolution+".jpg";
	}
	
	public String getViewImageUrl(String id) {
		return imageBaseUrl + id + "/view/" + resolution+ ".jpg";
	}
	
	public String getCoverThumbUrl(String id) {
		return imageBaseUrl + "resize/magcover/" + id + "/thumb/" +resolution+ ".jpg";
	}

	public String getFullViewUrl(String id) {
		// Always requests size 3, independent of the stored resolution.
		return imageBaseUrl + id + "/view/3.jpg";
	}
	
	public String getArticleThumbUrl(String id) {
		// The resolution is joined to the id with no separator: resolution "2" and id "abc" give
		// resizeBaseUrl + "thumb/2abc".
		return resizeBaseUrl + "thumb/"+resolution+id;
	}
	
	public String getArticleViewUrl(String id) {
		return resizeBaseUrl + "view/"+resolution+id;
	}

	/**
	 * Wi-Fi is always reported fast. Mobile connections are fast only for the subtypes listed
	 * below as true. Any other connection type, or any unlisted mobile subtype, returns false.
	 */
	public boolean isFastNetwork(Context context,int type, int subType){
		if(type==ConnectivityManager.TYPE_WIFI) {
			WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int linkSpeed = 0;
			WifiInfo wifiInfo = manager.getConnectionInfo();
			if (wifiInfo != null) {
				linkSpeed = wifiInfo.getLinkSpeed(); //measured using WifiInfo.LINK_SPEED_UNITS
			}
			return true;
		}else if(type==ConnectivityManager.TYPE_MOBILE){
			switch(subType){
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return false;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return false;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return false;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return true;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return true;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return false;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return true;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return true;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return true;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return true;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return true;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return true;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return true;
				// Subtypes not named here, including NETWORK_TYPE_UNKNOWN, count as slow.
				default:
					return false;
			}
		}else{
			return false;
		}
	}
}
