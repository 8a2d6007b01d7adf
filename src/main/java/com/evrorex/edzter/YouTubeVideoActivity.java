/*
 * Plays one YouTube video full screen by loading a generated HTML page whose iframe holds the
 * embed player, using the "url" extra as the video id. onCreate wires the WebView and then builds
 * and loads the page. onPause pauses the WebView through reflection and onResume resumes it
 * directly. Back loads a blank page before finishing.
 */
package com.evrorex.edzter;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YouTubeVideoActivity extends AppCompatActivity{
	
	private WebView webView;

	/**
	 * JavaScript must be on for the embed player to run inside the iframe.
	 */
	private void loadVideo(){



		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(true);

		webSettings.setPluginState(WebSettings.PluginState.ON);



		String videoId = getIntent().getStringExtra("url");

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		//Init hml content
		String html = "";
		//Start html tag
		html += "<html><body>";

		// The extra is appended as the id in the embed path; the iframe takes the full width and
		// 95% of the height.
		String iframe = "https://www.youtube.com/embed/"+videoId+"?version=3&f=videos";
		//Width and height
		html+="<iframe width=\"100%\" height=\"95%\" src=\"" + iframe+"\" frameborder=\"0\" allowfullscreen></iframe>";

		//end html tag
		html += "</body></html>";

		//Load HTML code
		webView.loadData(html, "text/html",	null );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replacing the page with a blank one unloads the iframe, so the player stops before the
		// activity closes.
		webView.loadUrl("about:blank");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_you_tube_video);
		webView = findViewById(R.id.web);

		webView.setWebChromeClient(new WebChromeClient());
		// Must run after webView is assigned, because loadVideo reads its settings.
		loadVideo();


	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			final Class<?> webViewClass = Class.forName("android.webkit.WebView");
			final Method pauseMethod = webViewClass.getMethod("onPause");
			// Calls WebView.onPause through reflection; each of the four reflection exceptions is
			// caught and ignored, so a failed lookup just leaves the view unpaused.
			pauseMethod.invoke(webView);
		} catch (ClassNotFoundException e) {}
		catch (NoSuchMethodException nsme) {}
		catch (InvocationTargetException nsme) {}
		catch (IllegalAccessException nsme) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}


}
