/*
 * Hosts a WebView sign-in flow. It loads the URL passed in the "auth_url" extra and watches each
 * navigation for a redirect that starts with LoginNewActivity.callbackUrl or the portal prefix.
 * Both onPageStarted and onPageFinished parse the same query string. Whichever first sees a
 * matching URL puts the oauth token and verifier into the result and finishes. A matching URL
 * containing "denied" finishes without setting a result code. The back key and the close button
 * return code 106. A WebChromeClient shows the load percentage in an overlay until progress
 * reaches 100.
 */
package com.evrorex.edzter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.edzter.login.LoginNewActivity;
import com.evrorex.edzter.utils.DebugLog;

public class TwitterLogin extends Activity{
	/**
	 * Loading overlay and its percentage label, updated from the WebChromeClient below.
	 */
	private FrameLayout progressLayout;
	private TextView progressText;



	@Override
	public void onBackPressed() {
		// Code 106 marks a user exit, kept apart from the RESULT_OK sent after a successful
		// callback.
		setResult(106);
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or the framework throws an
		// AndroidRuntimeException.
		super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Pixels divided by dots per inch gives inches. For example, 1080px at 420dpi is about
		// 2.57 and 1920px at 420dpi is about 4.57, giving a diagonal of about 5.24, which rounds
		// to 5.
		float width=metrics.widthPixels/metrics.xdpi;
		float hight=metrics.heightPixels/metrics.ydpi;
		float diagonal= (float) Math.sqrt(Math.pow(width, 2) + Math.pow(hight, 2));
		int diagonalValue=Math.round(diagonal);
		// Screens of 7 inches or less, after rounding, are locked to portrait; larger ones follow
		// the sensor.
		if(diagonalValue<=7) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
        setContentView(R.layout.twitter_login);
       	LinearLayout closeLayout = (LinearLayout)findViewById(R.id.twitter_close);
       	progressLayout = (FrameLayout) findViewById(R.id.progressLay);
       	progressText = (TextView) findViewById(R.id.progress_txt);
       	final WebView webview = (WebView) findViewById(R.id.twitterlogin);
       	// Turns on JavaScript for the loaded pages; the SuppressLint annotation on onCreate
       	// silences the matching lint warning.
       	webview.getSettings().setJavaScriptEnabled(true);
      
       	closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close button ends the activity the same way as the back key.
				setResult(106);
				finish();
				
			}
		});
       	
       	webview.setWebViewClient(new WebViewClient(){
       		

       	    @Override
       	    public void onPageFinished(WebView view, String url) {
       	        super.onPageFinished(view, url);
       	        	// Any callback-prefixed URL that contains "denied" anywhere is treated as a
       	        	// refusal, so the activity closes with no token extras.
       	        	if(url != null && (url.startsWith(LoginNewActivity.callbackUrl) || url.startsWith("https://www.portal.example") )&& url.contains("denied"))
       	        	{
       	        		finish();
       	        	}else if(url != null 
       	       				  && (url.startsWith(LoginNewActivity.callbackUrl) || url.startsWith("https://www.portal.example"))){
       	       			 // Both values default to empty, so a missing parameter comes back as an
       	       			 // empty extra rather than being absent.
       	       			 String oauthtoken = "", oauthverifier = "";
       	       			 
       	       			 if(!url.equalsIgnoreCase("")){
       	       			 	// Read the OAuth token and verifier from the callback query string
       	      				if(url.split("\\?").length<2) return;
       	      				// Only the first two query parameters are checked, in either order.
       	      				// For "cb?oauth_token=abc&oauth_verifier=xyz" the token "abc" comes
       	      				// from index 0 and the verifier "xyz" from index 1.
       	      				String[] urlParams = url.split("\\?")[1].split("&");
       	      				 if (urlParams[0].startsWith("oauth_token")){
       	      					oauthtoken = urlParams[0].split("=")[1];
       	      				   }else if(urlParams.length>1 && urlParams[1].startsWith("oauth_token")){
       	      					 oauthtoken = urlParams[1].split("=")[1];
       	      			     }
       	      				if (urlParams[0].startsWith("oauth_verifier")) {
       	      					oauthverifier = urlParams[0].split("=")[1];
       	      				  } else if (urlParams.length>1 && urlParams[1].startsWith("oauth_verifier")) {
       	      					oauthverifier = urlParams[1].split("=")[1];
       	      				  }
       	      				// Reuses the launching intent as the result data, so its original
       	      				// extras, including auth_url, travel back along with the token and
       	      				// verifier.
       	      				Intent returnIntent = getIntent();
       	      				returnIntent.putExtra(LoginNewActivity.oauthTokenKey,oauthtoken);
       	        		returnIntent.putExtra(LoginNewActivity.oauthVerifierKey,oauthverifier);
       	        			setResult(Activity.RESULT_OK,returnIntent); 
       	        			finish();
       	       			 }
       	       		 }else if(url.equals("https://api.twitter.com/oauth/authorize")){
       	       			 }
       	       		        
       	    }

       		@Override
       		public void onPageStarted(WebView view, String url, Bitmap favicon) {

       			// Handling the redirect here catches the callback before its page loads, so the
       			// callback target does not have to render.
       			super.onPageStarted(view, url, favicon);
       			if(url!=null){
       				if((url.startsWith(LoginNewActivity.callbackUrl) || url.startsWith("https://www.portal.example") )&& url.contains("denied")){
       					finish();
       				}else{
       					if(url!=null && (url.startsWith(LoginNewActivity.callbackUrl) || url.startsWith("https://www.portal.example")) && url.split("\\?").length>0){
       						String oauthtoken = "", oauthverifier = "";
       						String[] urlParams;
       						// A URL with no '?' has no element 1, so the exception is caught and
       						// the method returns without finishing; onPageFinished then also
       						// returns early at its own query check.
       						try{urlParams = url.split("\\?")[1].split("&");}catch(Exception e){e.printStackTrace();return;}
       						if (urlParams[0].startsWith("oauth_token")){
       							oauthtoken = urlParams[0].split("=")[1];
       						}else if(urlParams.length>1 && urlParams[1].startsWith("oauth_token")){
       							oauthtoken = urlParams[1].split("=")[1];
       						}
       						if (urlParams[0].startsWith("oauth_verifier")) {
       							oauthverifier = urlParams[0].split("=")[1];
       						} else if (urlParams.length>1 && urlParams[1].startsWith("oauth_verifier")) {
       							oauthverifier = urlParams[1].split("=")[1];
       						}
       						Intent returnIntent = getIntent();
       						returnIntent.putExtra(LoginNewActivity.oauthTokenKey,oauthtoken);
       						returnIntent.putExtra(LoginNewActivity.oauthVerifierKey,oauthverifier);
       						setResult(Activity.RESULT_OK,returnIntent); 
       						DebugLog.info("twit", "@@@@finishing :::::");
       						finish();
       					}
       				}
       				
       			}

       		}});
       	
       	webview.setWebChromeClient(new WebChromeClient(){

       		@Override
       		public void onProgressChanged(WebView view, int progress) {
       			super.onProgressChanged(view, progress);
       			// The label is updated on every progress tick, even while the overlay is hidden.
       			progressText.setText(progress+"%");
       			// Shows the overlay again only when it is hidden and a new load is below 100%; it
       			// is hidden once progress hits 100.
       			if(progress<100 && progressLayout.getVisibility()==View.GONE){   
       				progressLayout.setVisibility(View.VISIBLE);
       			}if(progress==100){
       				progressLayout.setVisibility(View.GONE);
       			}
       		}
       	});
       	
       	// The caller must supply the auth_url extra; getExtras() returns null when the intent
       	// carries no extras.
       	webview.loadUrl(getIntent().getExtras().getString("auth_url"));

       	 
       
    }
	
	}
