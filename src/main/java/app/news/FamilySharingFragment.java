/*
 * Shows and edits a family-sharing plan: four member email slots, each with an add icon, a remove
 * icon and a kid checkbox, plus a panel for a user whose gold is shared and a panel that prompts
 * an upgrade. onCreate opens the local database, reads the stored user and builds the shared
 * spinner and purchase helper. onCreateView then calls bindViews, which wires the views and calls
 * refreshSubscriptionState to decide from the stored login and gold state whether to fetch
 * members. Add, remove and cancel actions call the remote service through ApiClient, show a toast
 * chosen by the returned flag, and then call loadFamilyMembers so the slots are redrawn from the
 * server's answer. The screen, login and upgrade screens are opened through the host activity's
 * FamilySharingNavigator interface.
 */
package app.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import analytics.UserDataApi;
import api.ApiClient;
import app.database.MagazineDatabase;

import com.flurry.android.FlurryAgent;
import com.evrorex.edzter.R;
import com.evrorex.edzter.WebViewActivity;
import com.evrorex.edzter.common.models.FamilySharing;
import com.evrorex.edzter.common.models.Flag;
import com.evrorex.edzter.common.models.Forex;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AnalyticsLogger;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CrashReporter;
import com.evrorex.edzter.utils.DebugLog;
import com.evrorex.edzter.utils.SubscriptionHelper;
import com.evrorex.edzter.views.SpinnerDialog;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FamilySharingFragment extends Fragment{
    private EditText memberEmail1,memberEmail2,memberEmail3,memberEmail4;
    private ImageView addMember1Icon,addMember2Icon,addMember3Icon,addMember4Icon;
    private ImageView removeMember1Icon,removeMember2Icon,removeMember3Icon,removeMember4Icon;
    private TextView familySharingText,addMoreMembersText,cancelGoldText,startReadingText;
    private LinearLayout sharingLayout,cancelLayout,upgradeLayout;
    private AppCompatCheckBox kidCheckBox1, kidCheckBox2, kidCheckBox3, kidCheckBox4;
    private ScrollView scrollLayout;
    private Button upgradeButton;
    /**
     * Set by refreshSubscriptionState: false for a logged-in user with active gold and an email,
     * true in the other paths that reach the end of that method. When true, pressing down on a
     * member email field runs the add flow and consumes the touch instead of letting the field
     * take focus.
     */
    boolean allowEdit = false;
    /**
     * Filled in bindViews from the database for the user's country code; only the first row is
     * read, and an empty result falls back to USD with rate and dcr of "1".
     */
    private ArrayList forexList = new ArrayList();
    private MagazineDatabase dbHelper;
    private int screenInches,popupWidth;
    private UserDetails userDetails;
    private String currencyCode,currencyRate,currencyDcr;
    private UserDataApi magGoldRepository;
    private Context appContext;
    private String deviceType;
    private String osName;
    private String androidId,appVersion;
    private String screenType;
    /**
     * Lets only one remove-member dialog open at a time: a remove icon clears it before opening
     * the popup, and the popup's cancel and dismiss listeners set it back.
     */
    private boolean canRemoveMember = true;
    /**
     * Same one-dialog guard for the cancel-gold popup, cleared by cancelGoldText and restored by
     * that popup's cancel and dismiss listeners.
     */
    private boolean canCancelGold = true;
    Point screenSize;
    /**
     * Cleared by loadFamilyMembers before each fetch and given the response body;
     * showChildMembers, showSharedGoldInfo and the type check read only index 0.
     */
    private ArrayList familySharingList = new ArrayList();
    private ArrayList userDetailsList = new ArrayList();
    /**
     * Holds the text of the last slot whose add icon or field was used; addMemberIfAllowed
     * receives the email as its own parameter, which shadows this field.
     */
    private String selectedEmail = "";
    private String removeEmail = "";
    private String goldEmail = "";
    private String selectedPlan = "";
    /**
     * Static, so every onCreate replaces it and all instances of this fragment share the newest
     * one; it is handed to the purchase helper.
     */
    private static ProgressDialog progressDialog;
    private String lastMessage = "";
    private String subscriptionType = "1";
    private SubscriptionHelper purchaseHelper;
    /**
     * Static spinner shared by every network path in this class; it is replaced in onCreate and
     * dismissed in onDestroy, and the callbacks check it for null before touching it.
     */
    private static SpinnerDialog loadingDialog;
    private String emailHint="";

    /**
     * Takes no arguments; all state is read from the local database in onCreate, so this just
     * creates an empty fragment.
     */
    public static FamilySharingFragment newInstance() {
        return new FamilySharingFragment();
    }

    /**
     * Looks up every view, then fills device fields, the subscribe prompt, the currency values and
     * the click listeners. It reads dbHelper, screenType and userDetails, so onCreate must have
     * run first; refreshSubscriptionState runs before setupClickListeners, so a member fetch can
     * already be in flight when the listeners are attached.
     */
    private void bindViews(View viewFamily) {
        familySharingText = (TextView) viewFamily.findViewById(R.id.txt);
        TextView title = (TextView) viewFamily.findViewById(R.id.txt_title);
        View line = viewFamily.findViewById(R.id.titleDivider);
        memberEmail1 = (EditText) viewFamily.findViewById(R.id.user_email1);
        memberEmail2 = (EditText) viewFamily.findViewById(R.id.user_email2);
        memberEmail3 = (EditText) viewFamily.findViewById(R.id.user_email3);
        memberEmail4 = (EditText) viewFamily.findViewById(R.id.user_email4);
        addMember1Icon = (ImageView) viewFamily.findViewById(R.id.addmember1);
        addMember2Icon = (ImageView) viewFamily.findViewById(R.id.addmember2);
        addMember3Icon = (ImageView) viewFamily.findViewById(R.id.addmember3);
        addMember4Icon = (ImageView) viewFamily.findViewById(R.id.addmember4);
        removeMember1Icon = (ImageView) viewFamily.findViewById(R.id.removeMember1);
        removeMember2Icon = (ImageView) viewFamily.findViewById(R.id.removeMember2);
        removeMember3Icon = (ImageView) viewFamily.findViewById(R.id.removeMember3);
        removeMember4Icon = (ImageView) viewFamily.findViewById(R.id.removeMember4);
        sharingLayout = (LinearLayout) viewFamily.findViewById(R.id.sharingLay);
        cancelLayout = (LinearLayout) viewFamily.findViewById(R.id.cancellay);
        kidCheckBox1 = (AppCompatCheckBox)viewFamily.findViewById(R.id.kid1);
        kidCheckBox2 = (AppCompatCheckBox)viewFamily.findViewById(R.id.kid2);
        kidCheckBox3 = (AppCompatCheckBox)viewFamily.findViewById(R.id.kid3);
        kidCheckBox4 = (AppCompatCheckBox)viewFamily.findViewById(R.id.kid4);
        upgradeLayout = (LinearLayout) viewFamily.findViewById(R.id.upgradelayout);
        addMoreMembersText = (TextView) viewFamily.findViewById(R.id.addmoremembers_txt);
        cancelGoldText = (TextView) viewFamily.findViewById(R.id.cancel_magztergold);
        startReadingText = (TextView) viewFamily.findViewById(R.id.startreading_txt);
        scrollLayout = (ScrollView) viewFamily.findViewById(R.id.coordinateLayout);
        upgradeButton = (Button) viewFamily.findViewById(R.id.btn_upgrade);
        // The screen_type resource decides the deviceType string sent with every service call: "1"
        // gives Mobile, any other value gives Tablet.
        if (getString(R.string.screen_type).equalsIgnoreCase("1")){
            deviceType = "Mobile";
        }else {
            deviceType = "Tablet";
        }
        osName= "Android";
        // The ANDROID_ID is sent as the device identifier in each getChild, insertChild and
        // parentCancel request.
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels divided by xdpi is a float division, giving inches per side. For 1080 by
        // 2340 pixels at 420 dpi: 2.57 and 5.57 inches, squares 6.61 and 31.04, root 6.14, rounded
        // to 6. showCancelParentPopup compares this value with 6 to choose the popup width.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        screenInches = Math.round((float) Math.sqrt(x+y));
        screenSize = AppUtils.getScreenSize(getActivity());
        // Html.fromHtml turns the underlined, colored fragment into spans; the click listener set
        // later is on the whole TextView, so a tap anywhere on the text opens the subscription
        // flow.
        String subscribeText = getActivity().getResources().getString(R.string.family_sharing_txt) + " <u><font color='#1253B5'>" + getActivity().getResources().getString(R.string.click_here) + "</font></u> to subscribe or upgrade.";
        familySharingText.setText(Html.fromHtml(subscribeText), TextView.BufferType.SPANNABLE);

        // Reloads userDetails from the database and may start the member fetch; it needs the views
        // found above, since it writes to familySharingText, the add icons and sharingLayout.
        refreshSubscriptionState();
        // Only screen type "1" shows the title and hides the divider; other screen types keep the
        // visibility set in the layout.
        if (screenType.equalsIgnoreCase("1")){
            title.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }
        forexList.clear();
        // The assignment replaces the list object, so the clear above acts on the previous list;
        // currency values then come from the first row for the user's country code.
        forexList = dbHelper.getForexRates(userDetails.getCountry_Code());
        if (forexList.size()==0) {
            currencyCode = "USD";
            currencyRate = "1";
            currencyDcr = "1";
        } else {
            currencyCode = ((Forex) forexList.get(0)).getCurrencyCode();
            currencyRate = ((Forex) forexList.get(0)).getRate();
            currencyDcr = ((Forex) forexList.get(0)).getDcr();
        }

        setupClickListeners();

        // The host activity is cast to FamilySharingNavigator, so it must implement that interface
        // or the tap throws a ClassCastException.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FamilySharingNavigator) getActivity()).openUpgradeScreen();
            }
        });
    }

    /**
     * Asks to confirm removal of the email held in removeEmail, which the remove icon sets just
     * before calling this. Confirm calls cancelChildMember with status "1"; every way of closing
     * the dialog runs the dismiss listener, which lets the next remove icon open a popup again.
     */
    private void showRemoveMemberPopup() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.family_sharing_popup_new);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView deleteTxt = (TextView) dialog.findViewById(R.id.family_delete_text);
        // The member's email is placed between the two resource strings in the link color, and
        // Html.fromHtml renders the result.
        deleteTxt.setText(Html.fromHtml(getResources().getString(R.string.are_you_want_to_remove) +"<font color='#1253B5'> "+ removeEmail + "</font> "+getResources().getString(R.string.from_your_plan)), TextView.BufferType.SPANNABLE);
        TextView ok = (TextView) dialog.findViewById(R.id.family_ok_text);
        TextView cancel = (TextView) dialog.findViewById(R.id.family_cancel_text);

        // Window width is a share of the display width by screen type: "1" uses 80%, "2" uses 60%
        // and any other value 50%, so a 1080-pixel display gives 864, 648 or 540 pixels.
        int width;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        if (screenType.equalsIgnoreCase("1")){
            dialog.getWindow().setLayout((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }else if(screenType.equalsIgnoreCase("2")){
            dialog.getWindow().setLayout((int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            dialog.getWindow().setLayout((int) (width * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cancelChildMember(removeEmail,"1");

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                canRemoveMember = true;
            }
        });
        // Runs after either button dismisses the dialog as well, so the guard is restored on
        // confirm too.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                canRemoveMember = true;
            }
        });
    }
    /**
     * Confirms cancelling the shared gold named by goldEmail, which showSharedGoldInfo sets.
     * Confirm sets the bannerrefresh preference and calls cancelChildMember with the user's own
     * email and status "2". The width is applied to the inner linear layout rather than to the
     * dialog window, after the dialog is shown.
     */
    private void showCancelParentPopup() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.family_sharing_popup);
        dialog.show();
        screenSize = AppUtils.getScreenSize(getActivity());

        // Portrait uses 60% of the screen width above 6 inches and 80% otherwise; landscape uses
        // 50%. For a 1200-pixel-wide portrait screen of 7 inches: 1200*60/100 = 720 pixels.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(screenInches>6){
                popupWidth = screenSize.x*60/100;
            }else{
                popupWidth = screenSize.x*80/100;

            }
        }
        else{
            popupWidth = screenSize.x*50/100;
        }
        TextView deleteTxt = (TextView) dialog.findViewById(R.id.family_delete_text);
        deleteTxt.setText(Html.fromHtml(getResources().getString(R.string.cancel_parent_evrorex_gold)+"<font color='#1253B5'> "+ goldEmail + "</font>?"), TextView.BufferType.SPANNABLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout)dialog.findViewById(R.id.linear_family_sharing)).setLayoutParams(layoutParams);
        TextView ok = (TextView) dialog.findViewById(R.id.family_ok_text);
        TextView cancel = (TextView) dialog.findViewById(R.id.family_cancel_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Stores bannerrefresh as true in app preferences before the cancel request is
                // sent, whatever the server later answers.
                AppPreferences.getInstance(getActivity()).putBoolean("bannerrefresh", true);
                cancelChildMember(userDetails.getUsrEmail(), "2");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                canCancelGold = true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                canCancelGold = true;
            }
        });
    }
    /**
     * Wraps the member-added analytics event in a Flurry session start and end; any exception goes
     * to CrashReporter, so an analytics failure does not stop the add flow that called it.
     */
    private void trackFamilyEvent(String uuId, String email) {
        try {
            FlurryAgent.onStartSession(getActivity());
            new AnalyticsLogger(getActivity()).logFamilyMemberAdded(uuId, email);
            FlurryAgent.onEndSession(getActivity());
        }catch (Exception e){
            CrashReporter.recordException2(e);
        }
    }
    /**
     * Same session wrapping for the removal event, with the cancel status ("1" or "2") passed as
     * the event label.
     */
    private void trackFamilyEventWithLabel(String uuId,String email,String event){
        try {
            FlurryAgent.onStartSession(getActivity());
            new AnalyticsLogger(getActivity()).logFamilyMemberRemoved(uuId, email, event);
            FlurryAgent.onEndSession(getActivity());
        }catch (Exception e){
            CrashReporter.recordException2(e);
        }
    }
    /**
     * Four paths. Online, logged in and gold active: fetch members and redraw by the returned
     * type. Online, logged in, no gold: attach kid checkbox listeners and show the sharing layout.
     * Online without a user id: nothing is done. Offline: dismiss the spinner and show the sharing
     * layout unless the cancel layout is visible.
     */
    private void loadFamilyMembers() {
        if(AppUtils.isNetworkAvailable(getActivity())){
            // A null or empty user id means not logged in; this branch has no else, so an online
            // user without an id gets no change here.
            if (userDetails.getUserID()!=null && !userDetails.getUserID().equals("")) {
                if (dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                    familySharingList.clear();
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // Sends user id, device id, uuid, device type, OS name and app version; the
                    // answer is handled on the callback.
                    ApiClient.gfpServices().getChild(userDetails.getUserID(), androidId, userDetails.getUuID(), deviceType, osName, appVersion).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            t.printStackTrace();
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // Retrofit returns a null body for an unsuccessful response, in which
                            // case the list stays empty and only the spinner is dismissed.
                            FamilySharing data = (FamilySharing) response.body();
                            if (data != null) {
                                familySharingList.add(data);
                            }

                            // Type "1" shows the slot layout, "2" shows the shared-gold panel and
                            // "3" the upgrade panel; another or null type changes no layout but
                            // still reaches showChildMembers.
                            if (familySharingList != null && familySharingList.size() >= 1) {
                                if (((FamilySharing) familySharingList.get(0)).getType() != null && ((FamilySharing) familySharingList.get(0)).getType().equals("1")) {
                                    if (sharingLayout.getVisibility() == View.GONE) {
                                        sharingLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (((FamilySharing) familySharingList.get(0)).getType() != null && ((FamilySharing) familySharingList.get(0)).getType().equals("2")) {
                                    showSharedGoldInfo();
                                }else if (((FamilySharing) familySharingList.get(0)).getType() != null && ((FamilySharing) familySharingList.get(0)).getType().equalsIgnoreCase("3")) {
                                    //upgrade plan is returned.. show upgrade layout.
                                    showUpgradeLayout();
                                }
                                // showChildMembers reads string resources, so it runs only while
                                // the fragment still has an activity; it fills slots only when
                                // is_parent is "1".
                                if (getActivity()!=null)
                                    showChildMembers();
                            }
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }
                    });
                }else {
                    // Without an active gold plan the kid options stay unchecked
                    kidCheckBox1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The gold state is read again at the time of each tap, so a checkbox
                            // can stay checked once gold becomes active without reloading the
                            // screen.
                            if (!dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                                kidCheckBox1.setChecked(false);
                            }
                        }
                    });
                    kidCheckBox2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                                kidCheckBox2.setChecked(false);
                            }
                        }
                    });
                    kidCheckBox3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                                kidCheckBox3.setChecked(false);
                            }
                        }
                    });
                    kidCheckBox4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                                kidCheckBox4.setChecked(false);
                            }
                        }
                    });
                    // Users without gold still see the slots; the add flow then stops at the gold
                    // check in addMemberIfAllowed.
                    if (sharingLayout.getVisibility() == View.GONE) {
                        sharingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            // Offline, a shared-gold view already on the cancel layout is left as it is instead of
            // being replaced by the slots.
            if (sharingLayout.getVisibility() == View.GONE  && cancelLayout.getVisibility() == View.GONE) {
                sharingLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Each of the four slots gets the same pair of handlers: the add icon and a press on the email
     * field both pass that slot's text and kid checkbox to addMemberIfAllowed. Remove icons store
     * the slot's email and open the remove popup, cancelGoldText opens the cancel popup, and the
     * prompt text opens the subscription flow.
     */
    private void setupClickListeners() {
        addMember1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedEmail = memberEmail1.getText().toString();
                addMemberIfAllowed(memberEmail1.getText().toString(),kidCheckBox1);

            }
        });
        // Returning true consumes the press only when allowEdit is set; returning false lets the
        // field handle the touch and take input normally.
        memberEmail1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (allowEdit){
                        selectedEmail = memberEmail1.getText().toString();
                        addMemberIfAllowed(memberEmail1.getText().toString(),kidCheckBox1);
                        return true;
                    }
                }
                return false;
            }
        });
        addMember2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedEmail = memberEmail2.getText().toString();
                addMemberIfAllowed(memberEmail2.getText().toString(),kidCheckBox2);
            }
        });
        memberEmail2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (allowEdit){
                        selectedEmail = memberEmail2.getText().toString();
                        addMemberIfAllowed(memberEmail2.getText().toString(),kidCheckBox2);
                        return true;
                    }
                }
                return false;
            }
        });

        addMember3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedEmail = memberEmail3.getText().toString();
                addMemberIfAllowed(memberEmail3.getText().toString(),kidCheckBox3);
            }
        });
        memberEmail3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (allowEdit){
                        selectedEmail = memberEmail3.getText().toString();
                        addMemberIfAllowed(memberEmail3.getText().toString(),kidCheckBox3);
                        return true;
                    }
                }
                return false;
            }
        });

        addMember4Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedEmail = memberEmail4.getText().toString();
                addMemberIfAllowed(memberEmail4.getText().toString(),kidCheckBox4);
            }
        });
        memberEmail4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (allowEdit){
                        selectedEmail = memberEmail4.getText().toString();
                        addMemberIfAllowed(memberEmail4.getText().toString(),kidCheckBox4);
                        return true;
                    }
                }
                return false;
            }
        });


        // The guard is cleared before the popup opens, so a second tap on any remove icon while
        // the popup is showing does nothing.
        removeMember1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canRemoveMember) {
                    canRemoveMember = false;
                    removeEmail = memberEmail1.getText().toString();
                    showRemoveMemberPopup();
                }
            }
        });
        removeMember2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canRemoveMember) {
                    canRemoveMember = false;
                    removeEmail = memberEmail2.getText().toString();
                    showRemoveMemberPopup();
                }
            }
        });
        removeMember3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canRemoveMember) {
                    canRemoveMember = false;
                    removeEmail = memberEmail3.getText().toString();
                    showRemoveMemberPopup();
                }
            }
        });
        removeMember4Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canRemoveMember) {
                    canRemoveMember = false;
                    removeEmail = memberEmail4.getText().toString();
                    showRemoveMemberPopup();
                }
            }
        });
        cancelGoldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canCancelGold) {
                    canCancelGold = false;
                    showCancelParentPopup();
                }
            }
        });
        // Reloads the user from the database at tap time and opens the subscription flow unless
        // the user is logged in with active gold, in which case the tap does nothing.
        familySharingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getUserDetails reads from the database, so the helper is opened first if its
                // database is closed.
                if (!dbHelper.getDatabase().isOpen())
                    dbHelper.open();
                userDetails = dbHelper.getUserDetails();
                if (userDetails.getUserID()!=null && !userDetails.getUserID().equals("")){
                    if (!dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                        openSubscriptionFlow();
                    }
                }else {
                    openSubscriptionFlow();
                }
            }
        });

    }

    /**
     * Checks in order: network, new-user preference, login, active gold, non-empty email, then the
     * kid box. A checked box adds the member as a kid right away; an unchecked box asks first
     * through showKidRestrictDialog. The spinner is shown at the start and stays up until the
     * request callback or a failed check dismisses it.
     */
    private void addMemberIfAllowed(String selectedEmail, AppCompatCheckBox allowCheckBox) {
        if(AppUtils.isNetworkAvailable(getActivity())){
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // An isNewUser value of "1" sends the user to AppUtils.navigateToIssueOrLogin instead
            // of adding anyone.
            if (AppPreferences.getInstance(getActivity()).getString("isNewUser","0").equals("1")) {
                AppUtils.navigateToIssueOrLogin(getActivity());
            } else {
                if (userDetails.getUserID()!=null && !userDetails.getUserID().equals("")){
                    if (dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                        // An empty slot gives the empty-email toast and sends no request.
                        if (!selectedEmail.equals("")) {
                            if (allowCheckBox.isChecked()) {
                                addChildMember("1",selectedEmail);
                            } else {
                               showKidRestrictDialog(selectedEmail);
                            }
                        }else {
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            showToast(getResources().getString(R.string.emailid_cannotbe_empty));
                        }
                    }else {
                        // Without active gold the spinner is dismissed and no message is shown.
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    showToast(getResources().getString(R.string.please_Login_continue));
                }
            }
        }else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            showToast(getResources().getString(R.string.please_check_your_internet));
        }
    }

    /**
     * Asks whether the member should be restricted as a kid when the box was left unchecked: yes
     * sends kids "1", no sends kids "0", and both then close the dialog.
     */
    private void showKidRestrictDialog(String selectedEmail) {
        final Dialog kidDialog = new Dialog(getContext());
        kidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kidDialog.setContentView(R.layout.is_kid_layout);
        kidDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        kidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key cannot close it; one of the two buttons must be tapped,
        // and the spinner shown by addMemberIfAllowed stays up until the request finishes.
        kidDialog.setCancelable(false);

        TextView txtMsg = (TextView) kidDialog.findViewById(R.id.txt_error_message);
        TextView yes = (TextView) kidDialog.findViewById(R.id.yes);
        TextView no = (TextView) kidDialog.findViewById(R.id.no);
        txtMsg.setText(getResources().getString(R.string.restrict_user));
        int width;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        if (screenType.equalsIgnoreCase("1")){
            kidDialog.getWindow().setLayout((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }else if(screenType.equalsIgnoreCase("2")){
            kidDialog.getWindow().setLayout((int) (width * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            kidDialog.getWindow().setLayout((int) (width * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        kidDialog.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChildMember("1",selectedEmail);
                kidDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addChildMember("0",selectedEmail);
                kidDialog.dismiss();
            }
        });
    }

    /**
     * Sends the add-member request with the kids flag ("1" or "0") and maps the returned flag to a
     * toast. Any response, whatever its flag, ends with loadFamilyMembers so the slots show the
     * server's current list; a network failure only dismisses the spinner.
     */
    private void addChildMember(String kids,String email) {
        ApiClient.gfpServices().insertChild(userDetails.getUserID(),email,androidId,userDetails.getUuID(),deviceType,osName,appVersion,kids).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A null body makes data.getFlag() throw; the catch below prints it and the reload
                // still runs.
                if (response != null) {
                    try {
                        Flag data = (Flag) response.body();
                        String flag = data.getFlag();
                        // "1" means added: a click event with OS, Type, Action and Page keys is
                        // tracked, a success toast naming the email is shown and the member-added
                        // analytics event is logged. Other listed codes each select one resource
                        // message, with -9 and -10 sharing one; a code not listed shows nothing.
                        if (flag.equalsIgnoreCase("1")) {
                            HashMap<String, String> category = new HashMap<>();
                            category.put("OS", "Android");
                            category.put("Type", "Family Plan Page");
                            category.put("Action", "SP - Family Plan - Add");
                            category.put("Page", "Settings Page");

                            AppUtils.trackAppClickEvent(appContext, category);
                            showToast(email + " " + getResources().getString(R.string.subscription_has_been_added_successfully));
                            trackFamilyEvent(userDetails.getUserID(),email);
                        } else if (flag.equalsIgnoreCase("0")) {
                            showToast(getResources().getString(R.string.could_not_include_gold_subscription));
                        } else if (flag.equalsIgnoreCase("-1")) {
                            showToast(getResources().getString(R.string.user_id_Unique_dynamodb_id_is_not_matching));
                        } else if (flag.equalsIgnoreCase("-2")) {
                            showToast(getResources().getString(R.string.unique_dynamodb_id_is_missing));
                        } else if (flag.equalsIgnoreCase("-3")) {
                            showToast(getResources().getString(R.string.unique_device_id_is_missing));
                        } else if (flag.equalsIgnoreCase("-4")) {
                            showToast(getResources().getString(R.string.child_email_is_missing));
                        } else if (flag.equalsIgnoreCase("-5")) {
                            showToast(getResources().getString(R.string.user_id_is_missing));
                        } else if (flag.equalsIgnoreCase("-6")) {
                            showToast(getResources().getString(R.string.your_gold_subscription_has_already_been_cancelled));
                        } else if (flag.equalsIgnoreCase("-7")) {
                            showToast(email + " " + getResources().getString(R.string.already_availed_subscription));
                        } else if (flag.equalsIgnoreCase("-8")) {
                            showToast(getResources().getString(R.string.exceeded_number_of_sharing));
                        } else if (flag.equalsIgnoreCase("-9")) {
                            showToast(getResources().getString(R.string.you_do_not_have_gold_subscription));
                        } else if (flag.equalsIgnoreCase("-10")) {
                            showToast(getResources().getString(R.string.you_do_not_have_gold_subscription));
                        } else if (flag.equalsIgnoreCase("-11")) {
                            showToast(getResources().getString(R.string.we_could_not_find_this_user_in_our_records));
                        } else if (flag.equalsIgnoreCase("-12")) {
                            showToast(getResources().getString(R.string.invalid_emailid));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The reload's own callback dismisses the spinner when gold is active; this is
                // what closes the spinner after a successful add.
                loadFamilyMembers();

            }
        });
    }

    /**
     * Status "1" removes the member named by email (from the remove popup); status "2" cancels the
     * gold this user receives (from the cancel popup). The request is sent only for a logged-in
     * user with active gold, and the response is handled per status before the member list is
     * reloaded.
     */
    private void cancelChildMember(String email, String status) {
        if(AppUtils.isNetworkAvailable(getActivity())){
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if (userDetails.getUserID()!=null && !userDetails.getUserID().equals("")){
                // parentCancel receives the status before the email, then the same device fields
                // used by the other calls.
                if (dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                    ApiClient.gfpServices().parentCancel(userDetails.getUserID(),status,email,androidId,userDetails.getUuID(),deviceType,osName,appVersion).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            t.printStackTrace();
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // For a member removal only flag "1" gives feedback: click tracking, a
                            // success toast and the removal analytics event; other flags show
                            // nothing.
                            if (status.equals("1")){
                                if (response!=null) {
                                    try {
                                        Flag data = (Flag)response.body();
                                        String flag = data.getFlag().toString();
                                        if (flag.equalsIgnoreCase("1")) {
                                            HashMap<String, String> category = new HashMap<>();
                                            category.put("OS", "Android");
                                            category.put("Type", "Family Plan Page");
                                            category.put("Action", "SP - Family Plan - Remove");
                                            category.put("Page", "Settings Page");
                                            AppUtils.trackAppClickEvent(appContext, category);
                                            showToast(email + " " + getResources().getString(R.string.subscription_has_been_cancelled_successfully));
                                            trackFamilyEventWithLabel(userDetails.getUserID(),email, status);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // For cancelling received gold, flag "1" resets the screen to a
                            // non-gold user: local gold rows are cleared, the gold list is fetched
                            // again, the slot layout replaces the cancel layout, add icons turn
                            // grey and the subscribe prompt returns.
                            if (status.equals("2")){
                                if (response!=null) {
                                    try {
                                        Flag data = (Flag)response.body();
                                        String flag = data.getFlag().toString();
                                        if (flag.equalsIgnoreCase("1")) {
                                            showToast(email + " " + getResources().getString(R.string.subscription_has_been_cancelled_successfully));
                                            trackFamilyEventWithLabel(userDetails.getUserID(),email, status);
                                            // Clearing the local rows first means the gold checks
                                            // in this class see no active gold until
                                            // MagGoldListTask stores the fetched list.
                                            dbHelper.clearMagGold();
                                            // Run on the thread pool executor so it does not wait
                                            // behind other AsyncTasks; its onPostExecute calls
                                            // refreshSubscriptionState once the new list is saved.
                                            new MagGoldListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            sharingLayout.setVisibility(View.VISIBLE);
                                            cancelLayout.setVisibility(View.GONE);
                                            addMember1Icon.setImageResource(R.drawable.add_member_grey);
                                            addMember2Icon.setImageResource(R.drawable.add_member_grey);
                                            addMember3Icon.setImageResource(R.drawable.add_member_grey);
                                            addMember4Icon.setImageResource(R.drawable.add_member_grey);
                                            addMoreMembersText.setVisibility(View.GONE);
                                            String subscribeText = getResources().getString(R.string.family_sharing_txt) + " <u><font color='#1253B5'>" + getActivity().getResources().getString(R.string.click_here) + "</font></u> to subscribe or upgrade.";
                                            familySharingText.setText(Html.fromHtml(subscribeText), TextView.BufferType.SPANNABLE);
                                        }else if (flag.equalsIgnoreCase("0")){
                                            trackFamilyEventWithLabel(userDetails.getUserID(),email, status);
                                            showToast(getResources().getString(R.string.subscription_has_not_been_cancelled));
                                        } else if (flag.equalsIgnoreCase("-6")){
                                            showToast(getResources().getString(R.string.user_id_is_missing));
                                        }else if (flag.equalsIgnoreCase("-2")){
                                            showToast(getResources().getString(R.string.unique_device_id_is_missing));
                                        }else if (flag.equalsIgnoreCase("-3")){
                                            showToast(getResources().getString(R.string.unique_dynamodb_id_is_missing));
                                        }else if (flag.equalsIgnoreCase("-4")){
                                            showToast(getResources().getString(R.string.is_parent_is_missing));
                                        }else if (flag.equalsIgnoreCase("-5")){
                                            showToast(getResources().getString(R.string.unique_device_id_is_missing));
                                        }else if (flag.equalsIgnoreCase("-1")){
                                            showToast(getResources().getString(R.string.user_id_Unique_dynamodb_id_is_not_matching));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Runs for both statuses and any flag, so the displayed slots follow
                            // the server after every answered cancel request.
                            loadFamilyMembers();

                        }
                    });
                }
            }
        }else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            showToast(getResources().getString(R.string.please_check_your_internet));
        }
    }

    /**
     * Puts all four slots back to empty, editable fields with add icons visible and remove icons
     * gone; showChildMembers calls it before filling slots from the response.
     */
    private void resetMemberFields(){
        addMember1Icon.setVisibility(View.VISIBLE);
        addMember2Icon.setVisibility(View.VISIBLE);
        addMember3Icon.setVisibility(View.VISIBLE);
        addMember4Icon.setVisibility(View.VISIBLE);
        removeMember1Icon.setVisibility(View.GONE);
        removeMember2Icon.setVisibility(View.GONE);
        removeMember3Icon.setVisibility(View.GONE);
        removeMember4Icon.setVisibility(View.GONE);

        memberEmail1.setText("");
        memberEmail2.setText("");
        memberEmail3.setText("");
        memberEmail4.setText("");
        memberEmail1.setEnabled(true);
        memberEmail2.setEnabled(true);
        memberEmail3.setEnabled(true);
        memberEmail4.setEnabled(true);
    }
    /**
     * Redraws the slots from the first fetched entry. Checkboxes are unchecked and enabled, slots
     * are reset, and then for a parent with n members (1 to 4) the first n slots get the email, a
     * remove icon, a disabled field and a disabled checkbox that is checked when the matching kids
     * entry is "1". Zero members, or more than four, leave every slot reset.
     */
    private void showChildMembers() {
        kidCheckBox1.setChecked(false);
        kidCheckBox1.setEnabled(true);
        kidCheckBox2.setChecked(false);
        kidCheckBox2.setEnabled(true);
        kidCheckBox3.setChecked(false);
        kidCheckBox3.setEnabled(true);
        kidCheckBox4.setChecked(false);
        kidCheckBox4.setEnabled(true);


        // kids is indexed in step with childs, so it must have at least as many entries as childs
        // for the filled slots.
        String[] childMembers = ((FamilySharing) familySharingList.get(0)).getChilds();
        String[] kidsDetails = ((FamilySharing) familySharingList.get(0)).getKids();
        int noOfSharedUsers = ((FamilySharing) familySharingList.get(0)).getChilds().length;
        resetMemberFields();

        // Only is_parent "1" fills slots; any other value leaves them reset and editable.
        if (((FamilySharing) familySharingList.get(0)).getIs_parent().equals("1")) {
            addMoreMembersText.setVisibility(View.GONE);
            // Remaining places out of four, e.g. one member gives 3 in the message text; both
            // branches leave the text view hidden.
            int numberOfRests = 4 - noOfSharedUsers;
            if (numberOfRests == 0) {
                addMoreMembersText.setVisibility(View.GONE);
            } else {
                addMoreMembersText.setText(getResources().getString(R.string.add_member) + " " + numberOfRests +" " + getResources().getString(R.string.add_member1));
                addMoreMembersText.setVisibility(View.GONE);
            }
            // Example: childs ["a","b"] and kids ["1","0"] fill slot 1 with a checked box and slot
            // 2 with an unchecked box, both disabled, while slots 3 and 4 keep their add icons and
            // empty fields.
            if (noOfSharedUsers == 1) {
                addMember1Icon.setVisibility(View.GONE);
                removeMember1Icon.setVisibility(View.VISIBLE);
                memberEmail1.setText(childMembers[0]);
                memberEmail1.setEnabled(false);
                if (kidsDetails[0].equalsIgnoreCase("1")){
                    kidCheckBox1.setChecked(true);
                    kidCheckBox1.setEnabled(false);
                }else {
                    kidCheckBox1.setChecked(false);
                    kidCheckBox1.setEnabled(false);
                }
            } else if (noOfSharedUsers == 2) {
                addMember1Icon.setVisibility(View.GONE);
                addMember2Icon.setVisibility(View.GONE);
                removeMember1Icon.setVisibility(View.VISIBLE);
                removeMember2Icon.setVisibility(View.VISIBLE);
                memberEmail1.setText(childMembers[0]);
                memberEmail2.setText(childMembers[1]);
                memberEmail1.setEnabled(false);
                memberEmail2.setEnabled(false);
                if (kidsDetails[0].equalsIgnoreCase("1")){
                    kidCheckBox1.setChecked(true);
                    kidCheckBox1.setEnabled(false);
                }else{
                    kidCheckBox1.setChecked(false);
                    kidCheckBox1.setEnabled(false);
                }
                if (kidsDetails[1].equalsIgnoreCase("1")){
                    kidCheckBox2.setChecked(true);
                    kidCheckBox2.setEnabled(false);
                }else {
                    kidCheckBox2.setChecked(false);
                    kidCheckBox2.setEnabled(false);
                }
            } else if (noOfSharedUsers == 3) {
                addMember1Icon.setVisibility(View.GONE);
                addMember2Icon.setVisibility(View.GONE);
                addMember3Icon.setVisibility(View.GONE);
                removeMember1Icon.setVisibility(View.VISIBLE);
                removeMember2Icon.setVisibility(View.VISIBLE);
                removeMember3Icon.setVisibility(View.VISIBLE);
                memberEmail1.setText(childMembers[0]);
                memberEmail2.setText(childMembers[1]);
                memberEmail3.setText(childMembers[2]);
                memberEmail1.setEnabled(false);
                memberEmail2.setEnabled(false);
                memberEmail3.setEnabled(false);
                if (kidsDetails[0].equalsIgnoreCase("1")){
                    kidCheckBox1.setChecked(true);
                    kidCheckBox1.setEnabled(false);
                }else{
                    kidCheckBox1.setChecked(false);
                    kidCheckBox1.setEnabled(false);
                }
                if (kidsDetails[1].equalsIgnoreCase("1")){
                    kidCheckBox2.setChecked(true);
                    kidCheckBox2.setEnabled(false);
                }else {
                    kidCheckBox2.setChecked(false);
                    kidCheckBox2.setEnabled(false);
                }
                if (kidsDetails[2].equalsIgnoreCase("1")){
                    kidCheckBox3.setChecked(true);
                    kidCheckBox3.setEnabled(false);
                }else {
                    kidCheckBox3.setChecked(false);
                    kidCheckBox3.setEnabled(false);
                }
            } else if (noOfSharedUsers == 4) {
                addMember1Icon.setVisibility(View.GONE);
                addMember2Icon.setVisibility(View.GONE);
                addMember3Icon.setVisibility(View.GONE);
                addMember4Icon.setVisibility(View.GONE);
                removeMember1Icon.setVisibility(View.VISIBLE);
                removeMember2Icon.setVisibility(View.VISIBLE);
                removeMember3Icon.setVisibility(View.VISIBLE);
                removeMember4Icon.setVisibility(View.VISIBLE);
                memberEmail1.setText(childMembers[0]);
                memberEmail2.setText(childMembers[1]);
                memberEmail3.setText(childMembers[2]);
                memberEmail4.setText(childMembers[3]);
                memberEmail1.setEnabled(false);
                memberEmail2.setEnabled(false);
                memberEmail3.setEnabled(false);
                memberEmail4.setEnabled(false);
                if (kidsDetails[0].equalsIgnoreCase("1")){
                    kidCheckBox1.setChecked(true);
                    kidCheckBox1.setEnabled(false);
                }else{
                    kidCheckBox1.setChecked(false);
                    kidCheckBox1.setEnabled(false);
                }
                if (kidsDetails[1].equalsIgnoreCase("1")){
                    kidCheckBox2.setChecked(true);
                    kidCheckBox2.setEnabled(false);
                }else {
                    kidCheckBox2.setChecked(false);
                    kidCheckBox2.setEnabled(false);
                }
                if (kidsDetails[2].equalsIgnoreCase("1")){
                    kidCheckBox3.setChecked(true);
                    kidCheckBox3.setEnabled(false);
                }else {
                    kidCheckBox3.setChecked(false);
                    kidCheckBox3.setEnabled(false);
                }
                if (kidsDetails[3].equalsIgnoreCase("1")){
                    kidCheckBox4.setChecked(true);
                    kidCheckBox4.setEnabled(false);
                }else {
                    kidCheckBox4.setChecked(false);
                    kidCheckBox4.setEnabled(false);
                }
            }
        }

    }
    /**
     * Switches to the cancel layout and shows the first childs entry in bold with the shared-gold
     * message; that entry is also kept as goldEmail for the cancel popup. The isAdded check guards
     * the resource lookup when the callback arrives after the fragment is detached.
     */
    private void showSharedGoldInfo() {
        if (isAdded()) {
            sharingLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.VISIBLE);
            // A null or empty array leaves goldEmail and the message unchanged while the cancel
            // layout is still shown.
            String[] loginIdNo = ((FamilySharing) familySharingList.get(0)).getChilds();
            if (loginIdNo != null && loginIdNo.length > 0) {
                goldEmail = loginIdNo[0];
                String info = "<strong>" + loginIdNo[0] + "</strong> " + getResources().getString(R.string.shared_evrorex_gold);
                startReadingText.setText(Html.fromHtml(info), TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Hides both other panels so only the upgrade prompt is visible; refreshAfterUpgrade hides it
     * again.
     */
    private void showUpgradeLayout() {
        sharingLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Uses the context stored in onAttach so toasts can be shown from network callbacks;
     * concatenating with "" turns a null message into the text "null".
     */
    private void showToast(String msg) {
        Toast.makeText(appContext, "" + msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Rebuilds the screen from the stored user. Logged in with gold and an email: gold text,
     * colored add icons, member fetch, allowEdit false. Logged in with gold but no email: only a
     * login toast. Logged in without gold: member fetch, allowEdit true. Not logged in: subscribe
     * prompt, visible slots, member fetch, allowEdit true.
     */
    public void refreshSubscriptionState(){
        // A separate local helper is used here, and userDetails is replaced with what it reads, so
        // later calls in this class see the freshest stored user.
        MagazineDatabase dbHelper = new MagazineDatabase(getActivity());
        if (!dbHelper.getDatabase().isOpen())
            dbHelper.open();
        userDetails = dbHelper.getUserDetails();

        if (userDetails.getUserID()!=null && !userDetails.getUserID().equals("")) {
            if (dbHelper.isGoldActive(userDetails.getUuID(),"1")) {
                if (userDetails.getUsrEmail()!=null && !userDetails.getUsrEmail().equals("")) {
                    familySharingText.setText(getResources().getString(R.string.family_sharing_txt_gold_user));
                    addMember1Icon.setImageResource(R.drawable.add_member);
                    addMember2Icon.setImageResource(R.drawable.add_member);
                    addMember3Icon.setImageResource(R.drawable.add_member);
                    addMember4Icon.setImageResource(R.drawable.add_member);
                    loadFamilyMembers();
                    allowEdit = false;
                }else {
                    showToast(getResources().getString(R.string.please_Login_continue));
                }
            }else {
                // Without gold, loadFamilyMembers does not fetch; online it attaches the kid
                // checkbox listeners and shows the slot layout.
                loadFamilyMembers();
                allowEdit = true;
            }
        }else {
            // Same subscribe prompt as bindViews, rebuilt here because a previous gold state may
            // have replaced the text.
            String subscribeText = getResources().getString(R.string.family_sharing_txt) + " <u><font color='#1253B5'>" + getActivity().getResources().getString(R.string.click_here) + "</font></u> to subscribe or upgrade.";
            familySharingText.setText(Html.fromHtml(subscribeText), TextView.BufferType.SPANNABLE);
            if (sharingLayout.getVisibility() == View.GONE) {
                sharingLayout.setVisibility(View.VISIBLE);
            }
            loadFamilyMembers();
            allowEdit = true;
        }
    }
    /**
     * The attached context is kept for toasts and click tracking, which run from callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
    }

    /**
     * Creates the database helper, the gold list repository, the spinner, the progress dialog and
     * the purchase helper, and reads the screen type and stored user. bindViews relies on
     * dbHelper, screenType and userDetails set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new MagazineDatabase(getActivity());
        magGoldRepository = new UserDataApi(getActivity());
        // screenType decides the title visibility in bindViews and the popup widths in the remove
        // and kid dialogs.
        screenType = getResources().getString(R.string.screen_type);
        if (!dbHelper.getDatabase().isOpen())
            dbHelper.open();
        userDetailsList.clear();
        userDetailsList = dbHelper.getAppConfig();
        // A new spinner each time, assigned to the static field, so the newest instance's spinner
        // is the one every method shows and dismisses.
        loadingDialog = new SpinnerDialog(getActivity(),false);
        progressDialog = new ProgressDialog(getActivity(), R.style.Theme_PurchaseMessage);
        userDetails = dbHelper.getUserDetails();
        // The purchase helper gets the progress dialog, the database and its own UserDataApi, and
        // is given the current user right away.
        purchaseHelper= new SubscriptionHelper(getActivity(),progressDialog, dbHelper, new UserDataApi(getActivity()));
        purchaseHelper.setUserDetailsValue(userDetails);
    }
    /**
     * Shows the shared spinner and makes it non-cancelable, so the back key cannot close it while
     * work runs.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
    }
    /**
     * hide keeps the dialog object for reuse, unlike the dismiss calls used elsewhere in this
     * class.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters from XML are not
        // resolved against the container.
        View viewFamily = inflater.inflate(R.layout.family_sharing_new, null);
        bindViews(viewFamily);
        return viewFamily;

    }
    /**
     * Opens WebViewActivity for a gold purchase with fixed extras: subscription "2", item "3",
     * price identifier "gold", plus the user id, email and country code. onActivityResult branches
     * on the result code, not on the request code used here.
     */
    public void openWebViewForGold(String userId,String email) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("magId", "");
        intent.putExtra("issueId", "");
        intent.putExtra("subscDuration", "");
        intent.putExtra("editionPrice", "");
        intent.putExtra("subscription", "2");
        intent.putExtra("itemId", "3");
        intent.putExtra("isNewstand", "0");
        intent.putExtra("priceIdentifier","gold");
        intent.putExtra("cc_code",userDetails.getCountry_Code());
        intent.putExtra("email",email);
        startActivityForResult(intent, 120);
    }

    /**
     * Fetches the gold list in the background and replaces the local rows with it, then refreshes
     * the screen on the main thread. Any exception is printed and swallowed, so onPostExecute
     * still runs and the spinner is still dismissed.
     */
    private class MagGoldListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Sends the uuid, "0", the stored session key and the ANDROID_ID; the result is a
                // list of rows for insertMagGold.
                ArrayList rtnStatus = magGoldRepository.getMagGoldList(userDetails.getUuID(),"0", AppPreferences.getInstance(getActivity()).getSessionKey(getActivity()), Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
                DebugLog.debug("MagGoldList",""+rtnStatus.size());
                dbHelper.clearMagGold();
                dbHelper.insertMagGold(userDetails.getUuID(), rtnStatus);
                // Stores the update time in whole seconds: e.g. 12,345,678 ms divided by 1000
                // becomes "12345".
                ContentValues replaceValue = new ContentValues();
                replaceValue.put("mag_gold_lst_ad_dt", "" + System.currentTimeMillis() / 1000);
                dbHelper.saveUserDetails(replaceValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The subscription state is recomputed from the database after the gold list is saved,
            // while the fragment still has its view.
            if (isAdded() && getView() != null) {
                refreshSubscriptionState();
            }
            // Dismisses the spinner after the refresh whether or not the fragment still has its
            // view.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }
    /* ----- Subscription Code Starts Here ---------------*/


    public void openSubscriptionFlow() {
        // Logged-in users go to the subscribe screen and others to login, both through the host
        // activity's FamilySharingNavigator.
        if (AppPreferences.getInstance(getActivity()).isLoggedIn()){
            // open subscribe screen
            ((FamilySharingNavigator) getActivity()).openSubscribeScreen();
        }else {
            ((FamilySharingNavigator) getActivity()).openLoginScreen();
        }
    }

    /**
     * For request code 1 the purchase helper's subscription flow continues whether or not the
     * permission was granted; other codes only reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Both outcomes start the same flow, so the grant result does not change what
                // happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    purchaseHelper.startSubscriptionFlow();
                } else {
                    purchaseHelper.startSubscriptionFlow();
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode != Activity.RESULT_CANCELED){
            super.onActivityResult(requestCode, resultCode, data);

            // Result code 101 continues a purchase: a gold price identifier reloads the user and
            // shows the registration dialog, any other result verifies the purchase with the
            // session key. Result code 111 only refreshes the screen.
            if (resultCode == 101) {
                try {
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    // data.getStringExtra runs only after hasExtra succeeds, so a missing extra
                    // takes the else branch rather than throwing here; a null data throws and is
                    // recorded by CrashReporter.
                    if (data.hasExtra("priceIdentifier") && data.getStringExtra("priceIdentifier").equalsIgnoreCase("gold")){
                        userDetails = dbHelper.getUserDetails();
                        purchaseHelper.setAlreadyGoldUser(false);
                        purchaseHelper.setContext(getActivity());
                        purchaseHelper.setUserDetailsValue(userDetails);
                        purchaseHelper.showRegistrationDialog(false);
                    }else {
                        purchaseHelper.verifyPurchase(AppPreferences.getInstance(appContext).getSessionKey(appContext));
                    }
                } catch (Exception e) {
                    CrashReporter.recordException2(e);
                }
            } else if (resultCode == 111) {
                refreshSubscriptionState();
            }
        }
        // Runs for every result, so the spinner shown for code 101 is dismissed when this method
        // returns.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Only replaces the stored user; nothing is redrawn until another method reads it.
     */
    public void updateUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    /* ----- Subscription Code Ends Here ---------------*/
    @Override
    public void onDestroy() {
        // Dismisses the shared spinner so its window does not outlive the activity when the
        // fragment is destroyed.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Hides the upgrade prompt and fetches members again so the slots reflect the upgraded plan.
     */
    public void refreshAfterUpgrade(){
        upgradeLayout.setVisibility(View.GONE);
        loadFamilyMembers();
    }


    /**
     * The host activity must implement this interface: bindViews and openSubscriptionFlow cast
     * getActivity() to it to open the upgrade, subscribe and login screens.
     */
    public interface FamilySharingNavigator {

        void openSubscribeScreen();

        void openUpgradeScreen();

        void openLoginScreen();
    }


}
