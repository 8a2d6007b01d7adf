/*
 * Shows a swipeable pager of clipping images passed in through the launching intent, keeps a
 * caption in step with the selected page, and lets the user share the current clipping or open it
 * in a reader. initViews reads the intent extras and builds the pager, and its page-change
 * listener updates currentPosition, which every click and menu action later reads. A share click
 * first downloads the current image on a background task and writes it as a JPEG to a fixed file
 * on external storage. Only then does it pass that file to shareClipping, chosen by the clicked
 * view's id. The reader opens for result with code 505, and onActivityResult and onBackPressed
 * together decide the result code returned to the caller.
 */
package com.evrorex.edzter;

import api.ApiBase;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.database.MagazineDatabase;

import com.evrorex.edzter.common.models.Issues;
import com.evrorex.edzter.common.models.TrendingClips;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.pdf.PDFActivity;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class TrendingClipsActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Replaced in initViews by the "trending_clips" intent extra; the adapter, the caption and
	 * every action index it with currentPosition.
	 */
	private ArrayList trendingClips = new ArrayList<TrendingClips>();
	private ViewPager clippingPager;
	private TextView descView;
	private ClippingPagerAdapter pagerAdapter;
	private LinearLayout facebookShareLayout;
	private LinearLayout twitterShareLayout;
	private LinearLayout emailShareLayout;
	private LinearLayout showMoreLayout;
	private LinearLayout magazineLayout;
	private LinearLayout closeLayout;
	/**
	 * Starting page from the "item_position" extra, default 0; currentPosition starts equal to it
	 * and then follows each page selection.
	 */
	private int itemPosition;
	private int currentPosition;
	private MagazineDatabase dataManager;
	private UserDetails userDetails;
	private ImageLoader imageLoader;
	private String screenType;
	private String androidId;
	private final int shareTypeFacebook = 1;
	private final int shareTypeTwitter = 2;
	private final int shareTypeEmail = 3;
	/**
	 * Distinct from shareTypeEmail, so in shareClipping the "show more" button runs only the
	 * "other" branch and the email button runs only the email branch.
	 */
	private final int shareTypeOther = 4;
	private String magazineName = "";
	private String editionName = "";
	private ArrayList issues = new ArrayList<Issues>();
	/**
	 * Set once the reader returns result 104, so onBackPressed keeps that result instead of
	 * overwriting it with 421.
	 */
	private boolean finishedWithResult = false;
	/**
	 * Starts at 1 so the first page shown counts; each page selection adds one, so opening the
	 * screen and swiping twice reports 3 in onDestroy.
	 */
	private int scrollCount = 1;


	/**
	 * Order matters here: the database is opened before getUserDetails reads it, and trendingClips
	 * is assigned before the adapter is set because getCount reads its size. The listener is
	 * attached after setCurrentItem, so the initial jump to itemPosition does not raise
	 * scrollCount.
	 */
	private void initViews(){
		dataManager = new MagazineDatabase(this);
		if(!dataManager.getDatabase().isOpen())
			dataManager.open();
		Intent intent = getIntent();
		itemPosition = intent.getIntExtra("item_position",0);
		currentPosition = itemPosition;
		screenType = getResources().getString(R.string.screen_type);
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		userDetails = dataManager.getUserDetails();
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		trendingClips = intent.getParcelableArrayListExtra("trending_clips");
		clippingPager = findViewById(R.id.mClippingPager);
		facebookShareLayout = findViewById(R.id.mFacebookShareClipping);
		twitterShareLayout = findViewById(R.id.mTwitterShareClipping);
		emailShareLayout = findViewById(R.id.mEmailShareClipping);
		showMoreLayout = findViewById(R.id.mShowMoreClipping);
		magazineLayout = findViewById(R.id.mLinearClippingMagazine);
		closeLayout = findViewById(R.id.mLinearClippingClose);
		descView = findViewById(R.id.mTxtClippingViewPagerDesc);
		pagerAdapter = new ClippingPagerAdapter(this);
		clippingPager.setAdapter(pagerAdapter);
		clippingPager.setCurrentItem(currentPosition, true);
		// The caption for the first page is set by hand because the listener is not registered
		// yet. If the list is empty, get throws, the trace is printed and the caption keeps its
		// layout text.
		try {
			if(((TrendingClips) trendingClips.get(currentPosition)).getMagName() != null && ((TrendingClips) trendingClips.get(currentPosition)).getIssue_name() != null) {
				descView.setText(((TrendingClips) trendingClips.get(currentPosition)).getMagName() + " " + ((TrendingClips) trendingClips.get(currentPosition)).getIssue_name());
			}else {
				descView.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clippingPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				scrollCount = scrollCount + 1;
				System.out.println("@@@ scrollCount "+scrollCount);
				// Stored so onClick, shareClipping and the menu act on the clip now in view.
				currentPosition = position;
				try {
					if(((TrendingClips) trendingClips.get(position)).getMagName() != null && ((TrendingClips) trendingClips.get(position)).getIssue_name() != null) {
						descView.setText(((TrendingClips) trendingClips.get(currentPosition)).getMagName() + " " + ((TrendingClips) trendingClips.get(currentPosition)).getIssue_name());
					}else {
						descView.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					descView.setText("");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * All six layouts share this activity's onClick. A click on the magazine layout still
	 * downloads the image, then reaches the default branch and does nothing more.
	 */
	private void setClickListeners() {
		facebookShareLayout.setOnClickListener(this);
		twitterShareLayout.setOnClickListener(this);
		showMoreLayout.setOnClickListener(this);
		emailShareLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		magazineLayout.setOnClickListener(this);
	}

	/**
	 * Every click, close included, first runs the download task; close calls onBackPressed only
	 * after the task finishes. Any exception while building or starting the task is printed and
	 * the click is ignored.
	 */
	@Override
	public void onClick(final View view) {
		try{
			String[] imagePaths = new String[] {((TrendingClips) trendingClips.get(currentPosition)).getImage().replaceAll("\\/", "/")};
			AsyncTask<String, Integer, File> saveShareClipping = new AsyncTask<String, Integer, File>() {
				// Created with the task and shown in onPreExecute; onPostExecute dismisses it
				// before dispatching.
				ProgressDialog progressDialog = new ProgressDialog(TrendingClipsActivity.this,R.style.Theme_PurchaseMessage);

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog.setMessage(getResources().getString(R.string.com_facebook_loading));
					if(progressDialog != null && !progressDialog.isShowing())
						progressDialog.show();
				}

				@Override
				protected File doInBackground(String... imagePaths) {
					Bitmap bitmap = null;
					InputStream is;
					try {
						imageLoader.fetchBitmap(imagePaths[0]);
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}catch (Exception e){
						e.printStackTrace();
					}
					try {
						URL url = new URL(ApiBase.url(imagePaths[0]));
						is = (InputStream) url.getContent();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// A null result makes shareClipping return at once, so a failed download only
					// dismisses the dialog.
					if (bitmap == null)
						return null;
					String root = Environment.getExternalStorageDirectory().toString();
					File myDir = new File(root + "/.ClippingShare");
					myDir.mkdirs();
					String fname = ".clippingShare.jpg";
					File file = new File(myDir, fname);
					// The name is fixed, so each share deletes and replaces the file from the
					// previous share.
					if (file.exists()) {
						file.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(file);
						// JPEG at quality 80; a write failure is printed and the file is still
						// returned.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return file;
				}

				@Override
				protected void onPostExecute(File file) {
					super.onPostExecute(file);
					// When the activity is already finishing, the dialog is neither dismissed nor
					// is any share started.
					if (!isFinishing()) {
						if (progressDialog != null && progressDialog.isShowing() ) {
							progressDialog.dismiss();
						}
						// The view captured from onClick picks the share type, so one task class
						// serves every button.
						switch (view.getId()) {
							case R.id.mFacebookShareClipping:
								shareClipping(shareTypeFacebook,file);
								break;
							case R.id.mTwitterShareClipping:
								shareClipping(shareTypeTwitter,file);
								break;
							case R.id.mEmailShareClipping:
								shareClipping(shareTypeEmail,file);
								break;
							case R.id.mShowMoreClipping:
								shareClipping(shareTypeOther,file);
								break;
							case R.id.mLinearClippingClose:
								onBackPressed();
								break;
							default:
								break;
						}
					}
				}

			};
			saveShareClipping.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePaths);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Pages are built on demand from trendingClips. destroyItem and isViewFromObject cast to
	 * LinearLayout, so the root of clipping_imageview must be a LinearLayout; views are matched by
	 * identity.
	 */
	class ClippingPagerAdapter extends PagerAdapter {

		LayoutInflater inflater;
		Context context;

		public ClippingPagerAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return trendingClips.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imagePath;
			View clippingImageLayout = inflater.inflate(R.layout.clipping_imageview, container, false);
			ImageView mImgViewPagerClipping = clippingImageLayout.findViewById(R.id.mImgViewPagerClipping);
			imagePath = ((TrendingClips) trendingClips.get(position)).getImage().replaceAll("\\/", "/");
			// Uses the activity's imageLoader, which onCreate creates before the adapter is
			// attached.
			imageLoader.loadPlaceholderImage(imagePath, mImgViewPagerClipping);
			TextView trendingDesc = clippingImageLayout.findViewById(R.id.mTxtViewPagerClipDesc);
			if(((TrendingClips) trendingClips.get(position)).getMagName() != null && ((TrendingClips) trendingClips.get(position)).getIssue_name() != null) {
				try {
					trendingDesc.setText(((TrendingClips) trendingClips.get(position)).getMagName() + " " + ((TrendingClips) trendingClips.get(position)).getIssue_name());
				}catch (Exception e){
					e.printStackTrace();
				}
			}else {
				trendingDesc.setText("");
			}
			// Text size 13 when the screen_type resource is "1", otherwise 15.
			if(screenType.equals("1")){
				trendingDesc.setTextSize(13);
			}else{
				trendingDesc.setTextSize(15);
			}
			container.addView(clippingImageLayout);
			return clippingImageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((LinearLayout)object);
		}
	}

	/**
	 * Does nothing without a file. The database lookup fills magazineName and editionName; any
	 * failure, including an empty issue list making get(0) throw, resets both to empty strings.
	 * Each type value runs exactly one of the four branches below.
	 */
	private void shareClipping(int type,File attachImage) {
		if (attachImage == null)
			return;
		try {
			magazineName = dataManager.getMagazineName(((TrendingClips) trendingClips.get(currentPosition)).getMid());
			issues.clear();
			issues = dataManager.queryIssues(((TrendingClips) trendingClips.get(currentPosition)).getMid(),"0",((TrendingClips) trendingClips.get(currentPosition)).getIid());
			Issues issue = (Issues)issues.get(0);
			editionName = issue.getEditionName();
		} catch (Exception e) {
			e.printStackTrace();
			magazineName = "";
			editionName = "";
		}
		// The link is built from the clip's mid, iid and page, in that order.
		String sharePath = "http://www.evrorex.com/share/mag/"+((TrendingClips) trendingClips.get(currentPosition)).getMid()+"/"+((TrendingClips) trendingClips.get(currentPosition)).getIid()+"/"+((TrendingClips) trendingClips.get(currentPosition)).getPage()+"?mg_pf=android_evrorex";
		// The user id is appended only when it is present, non-empty and not "0", so a user id of
		// "0" shares the bare link.
		if(userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")){
			sharePath = sharePath + "&utm_ID="+userDetails.getUserID();
		}
		// description carries the link and goes to Twitter, email and other apps; desc omits it
		// and is used only as the Facebook title.
		String description = getString(R.string.read)+" "+((TrendingClips) trendingClips.get(currentPosition)).getMagName()+" "+((TrendingClips) trendingClips.get(currentPosition)).getIssue_name()+" on Evrorex "+sharePath;
		String desc = getString(R.string.read)+" "+((TrendingClips) trendingClips.get(currentPosition)).getMagName()+" "+((TrendingClips) trendingClips.get(currentPosition)).getIssue_name()+" on Evrorex ";
		// Facebook is targeted only when its package is installed and a resolved activity's class
		// name contains the share-intent composer; if none matches, nothing opens and no message
		// is shown.
		if(type == shareTypeFacebook) {
			if (isAppInstalled("com.facebook.katana")) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TITLE, desc);
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
						this, getApplicationContext().getPackageName() + ".provider", attachImage));
				List<ResolveInfo> activityList = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
				for (ResolveInfo ri : activityList) {

					System.out.println("@@@ app " + ri.activityInfo.packageName);
					System.out.println("@@@ app activity " + ri.activityInfo.name);
					if (ri.activityInfo.packageName.contains("com.facebook.katana") && ri.activityInfo.name.contains("com.facebook.composer.shareintent")) {
						ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setComponent(comp);
						// Started from the application context, which needs
						// FLAG_ACTIVITY_NEW_TASK.
						getApplicationContext().startActivity(Intent.createChooser(intent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
						break;
					}
				}
			} else {
				Toast.makeText(TrendingClipsActivity.this, R.string.fb_not_found, Toast.LENGTH_SHORT).show();
			}
		}
		// Picks the first resolved activity whose class name contains "twitter"; if none matches,
		// nothing is shown.
		if(type == shareTypeTwitter) {
			if (isAppInstalled("com.twitter.android")) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, description);
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
						this, getApplicationContext().getPackageName() + ".provider", attachImage));
				List<ResolveInfo> activityList = getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
				for (ResolveInfo ri : activityList) {

					if (ri.activityInfo.name.contains("twitter")) {
						ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setComponent(comp);
						getApplicationContext().startActivity(Intent.createChooser(intent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
						break;
					}
				}
			} else {
				Toast.makeText(TrendingClipsActivity.this, R.string.twiiter_not_found, Toast.LENGTH_SHORT).show();
			}
		}
		// Email and the other share type do not check for a target app and always show a chooser.
		if(type == shareTypeEmail){
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("vnd.android.cursor.item/email");
			intent.putExtra(Intent.EXTRA_SUBJECT,((TrendingClips) trendingClips.get(currentPosition)).getMagName()+" "+((TrendingClips) trendingClips.get(currentPosition)).getIssue_name());
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
					this, getApplicationContext().getPackageName() + ".provider", attachImage));
			intent.putExtra(Intent.EXTRA_TEXT, description);
			startActivity(Intent.createChooser(intent,"Send mail using..."));
		}
		if(type == shareTypeOther){
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,((TrendingClips) trendingClips.get(currentPosition)).getMagName()+" "+((TrendingClips) trendingClips.get(currentPosition)).getIssue_name());
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
					this, getApplicationContext().getPackageName() + ".provider", attachImage));
			intent.putExtra(Intent.EXTRA_TEXT, description);
			startActivity(Intent.createChooser(intent,"Share with..."));
		}
	}

	/**
	 * True when the package manager returns info for the package; a NameNotFoundException gives
	 * false.
	 */
	public boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Request code 505 matches the PDFActivity launch in onOptionsItemSelected. Result 104 is
	 * forwarded only when data is non-null, and the flag keeps it from being replaced on back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 505) {
			if(resultCode == 104){
				finishedWithResult = true;
				setResult(104, new Intent());
			}
		}
	}

	/**
	 * Result 421 is set only when no 104 result was recorded; in both cases the result is set
	 * before finish.
	 */
	@Override
	public void onBackPressed() {
		if(!finishedWithResult)
			setResult(421, new Intent());
		finish();
		super.onBackPressed();
	}

	/**
	 * imageLoader must exist before initViews, since setting the adapter can build pages that call
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trending_clips);
		imageLoader = new ImageLoader(getApplicationContext());
		initViews();
		setClickListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_clipping, menu);
		return true;
	}

	/**
	 * Reports scrollCount with fixed properties on each destroy, including when the screen is left
	 * through the back button.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("OS", "Android");
		properties.put("Type", "Magazine");
		properties.put("Section", "CLIP VIEWS");
		properties.put("Page", "Home");
		properties.put("count", String.valueOf(scrollCount));
		AppUtils.trackClipsList(TrendingClipsActivity.this, properties);
	}

	/**
	 * Both branches of clip_img record the same click event. When the database holds issues for
	 * the clip's magazine and issue, PDFActivity opens at the clip's page for result 505.
	 * Otherwise IssueActivityNew opens without a result, so that path can never yield 104. The
	 * super result is returned even after handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.clip_img:
				issues.clear();
				issues = dataManager.queryIssues(((TrendingClips) trendingClips.get(currentPosition)).getMid(), "0",((TrendingClips) trendingClips.get(currentPosition)).getIid());
				if (issues.size() > 0) {
					magazineName = dataManager.getMagazineName(((TrendingClips) trendingClips.get(currentPosition)).getMid());
					Map<String, String> properties;
					properties = new HashMap<String, String>();
					properties.put("OS", "Android");
					properties.put("Type", "Magazine Reader Page");
					properties.put("Page", "Magazine Page");
					properties.put("Action", "MP - Recent Clips - Reader Click");
					AppUtils.trackAppClickEvent(TrendingClipsActivity.this, properties);
					Intent intent = new Intent(this, com.evrorex.edzter.pdf.PDFActivity.class);
					intent.putExtra("magazineId", ""+((TrendingClips) trendingClips.get(currentPosition)).getMid());
					intent.putExtra("editionId", ""+((TrendingClips) trendingClips.get(currentPosition)).getIid());
					intent.putExtra("page", ""+((TrendingClips) trendingClips.get(currentPosition)).getPage());
					intent.putExtra("user_selected", "bookmark");
					intent.putExtra("magazineName", ""+magazineName);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 505);
				} else {
					Map<String, String> properties;
					properties = new HashMap<String, String>();
					properties.put("OS", "Android");
					properties.put("Type", "Magazine Reader Page");
					properties.put("Page", "Magazine Page");
					properties.put("Action", "MP - Recent Clips - Reader Click");
					AppUtils.trackAppClickEvent(TrendingClipsActivity.this, properties);
					Intent intent = new Intent(this, IssueActivityNew.class);
					intent.putExtra("issueId", ""+((TrendingClips) trendingClips.get(currentPosition)).getIid());
					intent.putExtra("pNo", ""+((TrendingClips) trendingClips.get(currentPosition)).getPage());
					intent.putExtra("user_selected", "bookmark");
					intent.putExtra("magazine_id", ""+((TrendingClips) trendingClips.get(currentPosition)).getMid());
					startActivity(intent);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
