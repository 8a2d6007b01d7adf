/*
 * Offers two subscription choices for one magazine, whose name and cdnVersion arrive in the
 * fragment arguments. A tap on either choice is logged as a click event, reported to the hosting
 * activity through PlanListener, and followed by dismissal. onAttach requires that activity to
 * implement the interface, and onDetach drops the reference. onStart resizes and dims the dialog
 * window according to the screen_type resource.
 */
package app.news;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every click target in the layout routes to the single onClick below, which tells them apart by
 * view id.
 */
public class SubscriptionOffersDialog extends DialogFragment implements View.OnClickListener {
    private LinearLayout btn_close;

    /**
     * Implemented by the hosting activity. The magazine choice receives the cdnVersion from the
     * arguments, while the gold choice receives nothing.
     */
    public interface PlanListener {
        void onMagazinePlanSelected(String cdnVerison);

        void onGoldPlanSelected();
    }

    private PlanListener listener;
    private TextView textview_magazine, textView_gold, btn_viewPlans, btn_maggold;
    private String cdnVersion, magName;

    public SubscriptionOffersDialog() {
        // Required empty public constructor
    }

    /**
     * Dismisses only while the fragment is added to an activity; otherwise the call does nothing.
     */
    public void dismissDialog() {
        if (isAdded())
            getDialog().dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that does not implement PlanListener fails immediately with a
        // RuntimeException rather than on the first tap.
        if (context instanceof PlanListener) {
            listener = (PlanListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ISubscriptionPlanTapped");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscription_offer_closebtn:
                getDialog().dismiss();
                break;

            case R.id.subscription_offer_magazine_layout_view_plan:
                Map<String,String> productPagePropertyMap = new HashMap<>();
                productPagePropertyMap.put("OS","Android");
                productPagePropertyMap.put("Type","Magazine Subscription Page");
                productPagePropertyMap.put("Action","SP - Magazine - View Plans");
                productPagePropertyMap.put("Page","Subscription Offers Page");

                // The tracking call is wrapped so an analytics failure cannot prevent the listener
                // callback and the dismissal that follow.
                try{
                    AppUtils.trackAppClickEvent(getActivity(),productPagePropertyMap);
                }  catch(Exception e){
                    e.printStackTrace();
                }

                // listener is null after onDetach, so a tap arriving then only dismisses.
                if (listener != null) {
                    listener.onMagazinePlanSelected(cdnVersion);
                }
                getDialog().dismiss();
                break;
            case R.id.subscription_offer_maggold_btn:
                Map<String,String> goldPagePropertyMap = new HashMap<>();
                goldPagePropertyMap.put("OS","Android");
                goldPagePropertyMap.put("Type","Gold Subscription Page");
                goldPagePropertyMap.put("Action","SP - Readwell Premium - View Plans");
                goldPagePropertyMap.put("Page","Subscription Offers Page");

                try{
                    AppUtils.trackAppClickEvent(getActivity(),goldPagePropertyMap);
                }  catch(Exception e){
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onGoldPlanSelected();
                }
                getDialog().dismiss();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null. The offer texts then read "null" through string
        // concatenation, and the magazine callback receives null.
        if (getArguments() != null) {
            magName = getArguments().getString("magName");
            cdnVersion = getArguments().getString("cdnVersion");
        }
        // setStyle must run before the dialog is created, which is why it sits in onCreate. This
        // style gives a frameless, translucent window.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subscription_offers, container, false);

        btn_close = (LinearLayout) v.findViewById(R.id.subscription_offer_closebtn);
        btn_close.setOnClickListener(this);

        textView_gold = (TextView) v.findViewById(R.id.subscription_offer_txt_gold);
        textview_magazine = (TextView) v.findViewById(R.id.subscription_offer_magazine_layout_textview);
        btn_viewPlans = (TextView) v.findViewById(R.id.subscription_offer_magazine_layout_view_plan);
        btn_maggold = (TextView) v.findViewById(R.id.subscription_offer_maggold_btn);

        // Html.fromHtml renders the <b> tags, so the magazine name appears bold inside each offer
        // line.
        String goldOfferText = "Get unlimited access to <b>" + magName + "</b> and thousands of other magazines from all over the world";
        String magazineOfferText = "Subscribe to only <b>" + magName + "</b> magazine";
        textView_gold.setText(Html.fromHtml(goldOfferText));
        textview_magazine.setText(Html.fromHtml(magazineOfferText));
        btn_viewPlans.setOnClickListener(this);
        btn_maggold.setOnClickListener(this);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen type "1" keeps the window's default size and dim; only "2" and "3" are resized.
        String screenType = getActivity().getResources().getString(R.string.screen_type);

        if (!screenType.equalsIgnoreCase("1")) {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            if (screenType.equalsIgnoreCase("2")) {
                // Example on a 1080x1920 portrait display: 1080*.75 = 810 wide and 1920*.52 =
                // 998 high (the cast truncates 998.4).
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = (int) (width * .75);
                    height = (int) (height * .52);
                } else {
                    // Landscape example on a 1920x1080 display: 1920*.5 = 960 wide and 1080*.8 =
                    // 864 high.
                    width = (int) (width * .5);
                    height = (int) (height * .8);
                }

                // The window exists only once the dialog is shown, which is why sizing happens in
                // onStart rather than onCreateView.
                getDialog().getWindow().setLayout(width, height);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.dimAmount = 0.75f;
                // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone;
                // dimAmount 0.75 darkens the screen behind the dialog.
                windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(windowParams);

            } else if (screenType.equalsIgnoreCase("3")) {
                // Example on a 1200x1920 portrait display: 1200*.7 = 840 wide and 1920*.35 = 672
                // high.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = (int) (width * .7);
                    height = (int) (height * .35);
                } else {
                    width = (int) (width * .35);
                    height = (int) (height * .65);
                }

                getDialog().getWindow().setLayout(width, height);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.dimAmount = 0.75f;
                windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(windowParams);

            }
        }
    }
}
