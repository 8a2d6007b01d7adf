/*
 * Shows an invite screen whose buttons share a fixed invitation message followed by an app
 * download link. onCreate opens the database to read the user, appends the user id to the link
 * when there is one, and wires each button. Three buttons first check that their target package is
 * installed, then pick that package's activity from the system's list of plain-text share targets.
 * One button sends through email apps only, one offers every share target, and the cancel area
 * closes the screen.
 */
package com.evrorex.edzter;

import app.database.MagazineDatabase;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.List;

public class InviteFriends extends Activity {


	private Button facebookButton;
    
    private Button whatsappButton;

    private Button twitterButton;

    private Button gmailButton;

    private Button othersButton;
    private ImageView closeImage;

    private RelativeLayout cancelLayout;
	private LinearLayout coordinateLayout;
    private ImageLoader imageLoader;
   
    /**
     * Starts as the base download link in onCreate and may gain the user's id there; every button
     * appends it to the message.
     */
    private String downloadUrl;
    
    /**
     * Passed through Html.fromHtml before sharing and followed by a blank line and downloadUrl.
     */
    private String shareMessage = "Join the Readwell Community to follow all your favorite groups, curate what you love, interact with your friends and stay updated about everything under the sun! Download the Readwell app: ";
    
    private String pendingText = "";

    private UserDetails userDetails;
    private MagazineDatabase dbHelper;

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added first because the window paints the status bar
     * colour set after it only when it draws the system bar background itself.
     */
    private void applyStatusBarStyle() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.followingStatusColor));
		
	}
    
    /**
     * Anchored on coordinateLayout, so it works only after onCreate has looked that view up; the
     * OK action has an empty handler and only dismisses the bar.
     */
    private void showSnackbar(String message) {
		Snackbar snackbar = Snackbar
		        .make(coordinateLayout, "" + message , Snackbar.LENGTH_LONG)
		        .setAction("OK", new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		               
		            }
		        });
		 	    snackbar.setActionTextColor(Color.WHITE);
		 	   TextView  txt = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
		 	  txt.setGravity(Gravity.FILL);
		        txt.setTextColor(Color.YELLOW);
		        snackbar.show();
	}


	/**Check for the application is installed or not.
	 * Return value is boolean to validate the app status
	 * @param packageName package name of the application
	 * @return true if the package is installed
	 */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
           // Only whether NameNotFoundException is thrown matters; the returned package info is
           // discarded.
           pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
           installed = true;
        } catch (PackageManager.NameNotFoundException e) {
           installed = false;
        }
        return installed;
     }
	   
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.invite_friends);

			  // invite Friends
            facebookButton = findViewById(R.id.fbbTn);
            whatsappButton = findViewById(R.id.whtsappbTn);
            twitterButton = findViewById(R.id.twitterbTn);
            gmailButton = findViewById(R.id.gmailbTn);
            othersButton = findViewById(R.id.othersbTn);
            closeImage = findViewById(R.id.post_dialog_cancel_action);
            cancelLayout = findViewById(R.id.relative_post_dialog_cancel_action);
            coordinateLayout = findViewById(R.id.coordinateLayout);
            imageLoader = new ImageLoader(getApplicationContext());

            applyStatusBarStyle();
            // The helper is opened only if its database is not already open; the user details read
            // next decide the link's tracking id.
            dbHelper = new MagazineDatabase(this);
    		if(!dbHelper.getDatabase().isOpen()){
    			dbHelper.open();
    		}
    		
    		userDetails = dbHelper.getUserDetails();
    		downloadUrl = "https://www.app.example/appdownload?mg_pf=android_app";

    		// The id is appended only when it is present, non-empty and not "0", joined with &
    		// because the base link already has a query string; for id 42 the link ends with
    		// &utm_ID=42.
    		if (userDetails != null && userDetails.getUserID() != null && !userDetails.getUserID().isEmpty() && !userDetails.getUserID().equalsIgnoreCase("0")) {
    			downloadUrl += "&utm_ID=" + userDetails.getUserID();
    		}
    		// Facebook Invite
            facebookButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    // The installed check comes first; without the package, the handler only shows
                    // a not-found message.
                    if (isAppInstalled("com.facebook.orca")) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMessage)+"\n\n"+downloadUrl);
                    final PackageManager pm = getApplicationContext().getPackageManager();
                    // Lists every activity that accepts this plain-text send intent, so the loop
                    // can pick the one belonging to the target package.
                    final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                     
                    for (final ResolveInfo app : activityList) {
                        // Matching is by substring of the package name, and the break below keeps
                        // only the first match; if the package is installed but offers no share
                        // activity, the loop ends and nothing opens.
                        if (app.activityInfo.packageName.contains("com.facebook.orca")) {
                            final ActivityInfo activity = app.activityInfo;
                            final ComponentName componentName = new ComponentName(
                                    activity.applicationInfo.packageName, activity.name);
                            // Setting the component makes the intent explicit for that one
                            // activity before the chooser wraps it.
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setComponent(componentName);
                            
                            // Started from the application context instead of the activity, which
                            // is why FLAG_ACTIVITY_NEW_TASK is set on the chooser.
                            getApplicationContext().startActivity(
                            		Intent.createChooser(shareIntent, "Share with")
                    				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                          
                            break;
                    }
                  }
                 }else {
			            		showSnackbar(getResources().getString(R.string.fb_not_found));
			            	}
            }
        });

            // WhatsApp Invite Starts here
            
            whatsappButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

			            	// Same flow as the first button, with a different package for both the
			            	// installed check and the match.
			            	if (isAppInstalled("com.whatsapp")) {

			                Intent shareIntent = new Intent(
			                        android.content.Intent.ACTION_SEND);
			                shareIntent.setType("text/plain");

			                shareIntent.putExtra(
			                        android.content.Intent.EXTRA_SUBJECT,
			                        getString(R.string.app_name));
			                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMessage)+"\n\n"+downloadUrl);
			                final PackageManager pm = getApplicationContext().getPackageManager();
			                final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
			                 
			                for (final ResolveInfo app : activityList) {
			                    if (app.activityInfo.packageName.contains("com.whatsapp")) {
			                        final ActivityInfo activity = app.activityInfo;
			                        final ComponentName componentName = new ComponentName(
			                                activity.applicationInfo.packageName, activity.name);
			                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			                        shareIntent.setComponent(componentName);
			                        
			                        getApplicationContext().startActivity(
			                		Intent.createChooser(shareIntent, "Share with")
			        				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
			                      
			                        break;
			                		}
			               		 }
                          
			            	} else {
			            		showSnackbar(getResources().getString(R.string.whatsapp_not_found));
			            	}
                }
            });

            // Twitter Invite Starts here

            
            twitterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

			            	if (isAppInstalled("com.twitter.android")) {

			                Intent shareIntent = new Intent(
			                        android.content.Intent.ACTION_SEND);
			                shareIntent.setType("text/plain");

			                shareIntent.putExtra(
			                        android.content.Intent.EXTRA_SUBJECT,
			                        getString(R.string.app_name));
			                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMessage)+"\n\n"+downloadUrl);
			                final PackageManager pm = getApplicationContext().getPackageManager();
			                final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
			                 
			                for (final ResolveInfo app : activityList) {
			                    // The match here is looser than the installed check: any share
			                    // activity whose package name contains twitter is accepted, not
			                    // only the package checked above.
			                    if (app.activityInfo.packageName.contains("twitter")) {
			                    	
			                        final ActivityInfo activity = app.activityInfo;
			                        final ComponentName componentName = new ComponentName(
			                                activity.applicationInfo.packageName, activity.name);
			                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			                        shareIntent.setComponent(componentName);
			                        
			                        getApplicationContext().startActivity(
			                		Intent.createChooser(shareIntent, "Share with")
			        				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
			                      
			                        break;
			                    		}
			                		}
                          
			            	} else {
			            		showSnackbar(getResources().getString(R.string.twiiter_not_found));
			            	}
                }
            });

            // Gmail Invite Starts here
            
            gmailButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


			               
			                // ACTION_SENDTO with a mailto URI and no recipient limits the chooser
			                // to apps that handle email addresses, leaving the recipient to the
			                // user.
			                Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMessage)+"\n\n"+downloadUrl);
			                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                // Started from the activity itself, unlike the three targeted buttons.
			                InviteFriends.this.startActivity(Intent.createChooser(shareIntent, "Send email..."));

			            	
                }
            });

            // Others Invite- Starts here
   

            othersButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                	// No installed check and no target component, so the chooser lists every app
                	// that accepts plain text.
                	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			        shareIntent.setType("text/plain");

			        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareMessage)+"\n\n"+downloadUrl);
			        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The flags that take effect on launch are the ones set on the chooser intent
                    // started here.
                    startActivity(Intent.createChooser(shareIntent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));

			            	
                }
            });

            
           
            // Taps anywhere on the cancel layout, not just on the close image, finish the
            // activity.
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                   finish();
                }
            });
        }


}
