/*
 * Shares an article or magazine link through email, Facebook, a generic chooser, Twitter or
 * WhatsApp, using the content, title, link and optional image file given at construction. The
 * constructors turn the source label into a share type, which is sent with source to analytics
 * after a share. The Twitter and WhatsApp paths first check that the app's package is installed.
 * They then look for a matching share activity, launch it explicitly, and log only if one was
 * launched. A missing app yields a snackbar on the given view.
 */
package com.evrorex.edzter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.material.snackbar.Snackbar;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.AnalyticsLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ArticleShareHelper {
    private Context context;
    /**
     * shareType is derived from source in the constructors and reported as the Type value of the
     * shared event.
     */
    private String content, title, link, shareType = "", source;
    private View view;
    /**
     * Optional file; it stays null with the first constructor, and the email, Twitter and WhatsApp
     * paths then omit EXTRA_STREAM.
     */
    private File attachment;

    public ArticleShareHelper(Context context, String content, String title, String link, View view, String source) {
        this.context = context;
        this.content = content;
        this.title = title;
        this.link = link;
        this.view = view;
        this.source = source;

        // source must be non-null; "Article Sharing" becomes "Article", "Magazine Sharing" becomes
        // "Magazine", and any other label is kept as-is.
        if (source.equals("Article Sharing")) {
            shareType = "Article";
        } else if (source.equals("Magazine Sharing")) {
            shareType = "Magazine";
        }else
            shareType = source;
    }

    public ArticleShareHelper(Context context, String content, String title, String link, View view, File attachement, String source) {
        this.context = context;
        this.content = content;
        this.title = title;
        this.link = link;
        this.view = view;
        this.attachment = attachement;
        this.source = source;

        // Same mapping from source to shareType as the other constructor.
        if (source.equals("Article Sharing")) {
            shareType = "Article";
        } else if (source.equals("Magazine Sharing")) {
            shareType = "Magazine";
        }else
            shareType = source;
    }

    /**
     * subject, description and link are concatenated into the markup unescaped, so any HTML they
     * contain is rendered as markup; the result starts with a byte-order mark.
     */
    private String buildEmailHtml(String subject, String description, String link) {
        String emailText = "";
        try {

            emailText = "\uFEFF<!doctype html>\n" +
                    "<html>\n" +
                    "<head>\n" +
                    "<meta charset=\"utf-8\">\n" +
                    "\t<meta name=\"viewport\" content=\"width=device-width\" />\n" +
                    " <!--[if mso]>\n" +
                    " <style> body,table tr,table td,a, span,table.MsoNormalTable { font-family:Arial, Helvetica, sans-serif !important !important; }</style>\n" +
                    " <!--<![endif]-->\n" +

                    " <link href='https://fonts.googleapis.com/css?family=Hind:400,700' rel='stylesheet' type='text/css'>\n" +
                    "</head>\n" +
                    "\n" +
                    "<body style=\"font-family: 'Hind', Arial , sans-serif;\">\n" +
                    "<center>\n" +
                    " <table width=\"100%\" border=\"0\" style=\"max-width:600px;border:0px solid #999999;text-align:center\" cellpadding=\"0\" cellspacing=\"0\">\n" +
                    " \t<tr>\n" +
                    " \t<td>\n" +
                    " \t<p style=\"color:#f36814;font-size:16px;padding:15px;margin:0;text-align:left\">I’m sharing a premium magazine article from Pagewise with you because I think you’ll really like it!</p>\n" +
                    " </td>\n" +
                    " </tr>\n" +
                    " <tr>\n" +
                    " <td style=\"background:#fff;padding:0px;border-bottom: 1px solid #ececec;\" align=\"left\">\n" +
                    " \n" +
                    " <a href=\"#\" style=\"text-decoration:none;\"><h3 style=\"padding:10px 15px;color:#4c4b4b;font-size:23px;font-weight:400;margin:10px 0px 0px 0px;line-height:26px;\">"+subject+"</h3></a>\n" +
                    " <p style=\"color:#4C4B4B;font-size:16px;padding:0 15px;margin-top:5px;\">"+description+" &nbsp; </p>\n" +
                    "<p>"+link+"</p> </td>\n" +
                    " </tr>\n" +
                    " </table>\n<br><br>" +
                    "</center>\n" +
                    "</body>\n" +
                    "</html>";



        } catch (Exception e) {
            e.printStackTrace();
        }
        return emailText;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is the only
     * path that returns false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * A type of "article", in any case, builds the body from the HTML template; any other type
     * sends content stripped of HTML, plus the link, as plain text.
     */
    public void shareByEmail(String type) {

        Intent sendIntent;
        if (type.equalsIgnoreCase("article")) {

            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            // Html.fromHtml turns the template into styled text, so mail apps receive rendered
            // text rather than raw tags.
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(buildEmailHtml(title, content, "\n\n Read more on -  " + link)));  // subject, summary, link
            // The FileProvider authority is the package name plus ".provider", so a package a.b
            // gives a.b.provider; it must match a declared provider or getUriForFile throws
            // IllegalArgumentException.
            if (attachment != null)
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".provider", attachment));
        } else {

            sendIntent = new Intent(Intent.ACTION_SEND);
            // Only this branch adds FLAG_ACTIVITY_NEW_TASK, which lets the chooser start from a
            // context that is not an Activity.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("message/rfc822");
            // The recipient list holds a single empty address, leaving the To field for the user
            // to fill.
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content).toString() + "\n\n Read more on -  " + link);


            if (attachment != null)
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".provider", attachment));
        }
        context.startActivity(Intent.createChooser(sendIntent, "Send mail using..."));
    }

    /**
     * The quote reads the app name, a dash, then the title; a title "X" gives "<app name> - X".
     */
    public void shareViaFacebook() {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // The link's title and description setters left the Facebook SDK; its quote carries both.
        ShareLinkContent.Builder linkContent = builder.setQuote(context
                .getResources().getString(R.string.app_name) + " - " + title)
                .setContentUrl(Uri.parse(link));

        // context must be an Activity, since the dialog is built from a cast of it and any other
        // context throws ClassCastException.
        ShareDialog shareDialog =
                new ShareDialog((Activity) context);
        shareDialog.show(linkContent.build());
    }

    public void shareGeneric() {
        // A failure to start the chooser is printed and swallowed, and the share is still logged
        // below.
        try {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, "Read more on: \n\n" + link);
            context.startActivity(Intent.createChooser(intent, "Share with..."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Flurry session is opened just around the share log and closed right after it.
        FlurryAgent.onStartSession(context);
        AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
        analyticsLogger.logShare(""+source, "Other");
        FlurryAgent.onEndSession(context);


        // Platform "More" marks the generic chooser in the shared-magazine event.
        HashMap<String,String> eventValue = new HashMap<String,String>();
        eventValue.put("Platform", "More");
        eventValue.put("Type", shareType);
        eventValue.put("OS", "Android");
        AppUtils.trackMagazineShared(context, eventValue);
    }

    public void shareToTwitter() {

        if (isAppInstalled("com.twitter.android")) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            if (attachment != null)
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".provider", attachment));
            final PackageManager pm = context.getApplicationContext().getPackageManager();

            // Lists each activity that accepts this send intent; the first whose class name
            // contains "twitter" is then targeted explicitly.
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            boolean launched = false;
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.name.contains("twitter")) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                    // The launch goes through the application context, which has no task of its
                    // own, so FLAG_ACTIVITY_NEW_TASK is required.
                    context.getApplicationContext().startActivity(Intent.createChooser(intent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                    launched = true;
                    break;
                }
            }
            // Nothing is logged when no matching share activity was found
            if (!launched)
                return;

            FlurryAgent.onStartSession(context);
            AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
            analyticsLogger.logShare(""+source, "twitter");
            FlurryAgent.onEndSession(context);


            HashMap<String,String> eventValue = new HashMap<String,String>();
            eventValue.put("Platform", "Twitter");
            eventValue.put("Type", shareType);
            eventValue.put("OS", "Android");
            AppUtils.trackMagazineShared(context, eventValue);
        } else {
            showSnackbar(view, context.getResources().getString(R.string.twiiter_not_found));
        }
    }

    public void shareToWhatsApp() {
        if (isAppInstalled("com.whatsapp")) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // With an attachment the text travels alongside the image; otherwise it is sent as
            // plain text.
            if (attachment != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".provider", attachment));
            }else
                intent.setType("text/plain");
            // Title and content are stripped of HTML and joined with the link, with blank lines
            // between the parts.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(title).toString() + "\n\n" + Html.fromHtml(content).toString() + "\n\nRead more on -   " + link);

            final PackageManager pm = context.getApplicationContext().getPackageManager();

            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            boolean launched = false;
            for (final ResolveInfo info : matches) {
                // Matches an activity whose class name contains the WhatsApp package name;
                // setPackage then also pins the intent to that app.
                if (info.activityInfo.name.contains("com.whatsapp")) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                    intent.setPackage("com.whatsapp");
                    context.getApplicationContext().startActivity(Intent.createChooser(intent, "Share with").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                    launched = true;
                    break;
                }
            }
            // Nothing is logged when no matching share activity was found
            if (!launched)
                return;

            FlurryAgent.onStartSession(context);
            AnalyticsLogger analyticsLogger = new AnalyticsLogger(context);
            analyticsLogger.logShare(""+source, "Whatsapp");
            FlurryAgent.onEndSession(context);


            HashMap<String,String> eventValue = new HashMap<String,String>();
            eventValue.put("Platform", "Whatsapp");
            eventValue.put("Type", shareType);
            eventValue.put("OS", "Android");
            AppUtils.trackMagazineShared(context, eventValue);
        } else {
            showSnackbar(view, "WhatsApp not found in your device.");
        }
    }

    public void showSnackbar(View view, String msg) {

        // Prefixing "" turns a null message into the text "null" rather than passing null on.
        Snackbar snackbar = Snackbar.make(view, "" + msg, Snackbar.LENGTH_LONG);

        // Looks up the Material snackbar's own text view so its message can be centered and drawn
        // in white.
        TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

}
