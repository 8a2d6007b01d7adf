/*
 * Shows a frameless offer dialog with two plan buttons, each beside an old price that is struck
 * out and a new price, and passes taps on to a host callback. The host activity must implement
 * VodafoneOfferListener. onAttach stores it and onDetach clears it. Purchase taps first check
 * Wi-Fi through AppUtils: on Wi-Fi a second alert asks the user to switch to mobile data instead
 * of calling the listener. A flag set by newInstance and read in onCreate hides the lite plan, and
 * onStart sizes the window from a screen-type resource.
 */
package app.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

public class GoldPriceVodafoneDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; when true, onCreateView hides the lite plan block so
     * only the one-month offer is shown.
     */
    private boolean isMainActivity = false;
    /**
     * Host callback held only between onAttach and onDetach, which is why every call site checks
     * it for null before use.
     */
    private VodafoneOfferListener listener;

    public GoldPriceVodafoneDialog() {
        // Required empty public constructor
    }

    /**
     * The flag goes through the arguments bundle rather than a field so it survives fragment
     * recreation; the key written here must match the one read in onCreate.
     */
    public static GoldPriceVodafoneDialog newInstance(boolean isMainActivity) {
        GoldPriceVodafoneDialog dialog = new GoldPriceVodafoneDialog();
        Bundle args = new Bundle();
        args.putBoolean("isMainActivity1", isMainActivity);
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Uses the fragment's context, so it only works while attached. OK opens the general system
     * settings screen and leaves the offer dialog open so the user can come back and tap again.
     * Cancel dismisses the offer fragment itself, not just this alert.
     */
    public void showEnableMobileDataDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),android.R.style.Theme_DeviceDefault_Light));
        builder.setTitle("Enable Vodafone mobile data")
                .setMessage("We see that your device is connected to a Wi-Fi connection. Please enable Vodafone mobile data on your device to claim this offer and proceed with the payment process.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dismiss();
                    }
                });
        builder.show();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a RuntimeException when the host doesn't implement the
        // listener, rather than letting purchase taps do nothing later.
        if (context instanceof VodafoneOfferListener) {
            listener = (VodafoneOfferListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IGoldPriceVodaFone");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Both purchase buttons share one gate: while Wi-Fi is connected only the alert appears
        // and no listener method runs; a request is sent only when Wi-Fi is off.
        switch (v.getId()) {
            case R.id.gold_one_month_vodafone_button:
                if(!AppUtils.isWifiConnected(getActivity())){
                    if (listener != null) {
                        listener.onOneMonthPurchaseRequested();
                    }
                }else{
                    showEnableMobileDataDialog();
                }
                break;
            case R.id.gold_lite_vodafone_button:
                if(!AppUtils.isWifiConnected(getActivity())){
                    // Must agree with the same check in onCreateView that relabels this button:
                    // referral users see the free-trial text and get onLiteTrialRequested, all
                    // others get onLitePurchaseRequested.
                    if (AppUtils.isVodafoneRedReferral(getActivity())){
                        if (listener != null) {
                            listener.onLiteTrialRequested();
                        }
                    } else {
                        if (listener != null) {
                            listener.onLitePurchaseRequested();
                        }
                    }
                }else{
                    showEnableMobileDataDialog();
                }
                break;
            // Close and back both only dismiss; no listener method is called, so the host is not
            // told the offer was declined.
            case R.id.gold_vodafone_closebtn:{
                getDialog().dismiss();
                break;
            }
            case R.id.gold_vodafone_back: {
                getDialog().dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMainActivity = getArguments().getBoolean("isMainActivity1", false);
        }
        // No frame plus a translucent theme lets the inflated layout draw its own background.
        // onStart resizes the window afterwards on some screen types.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_gold_price_vodafone, container, false);
        TextView textTitle = (TextView) rootView.findViewById(R.id.gold_plan_vodafone_text_view);
        String title = "Special offer for <b>Vodafone Users</b>";
        textTitle.setText(Html.fromHtml(title));

        LinearLayout closeButton = (LinearLayout) rootView.findViewById(R.id.gold_vodafone_closebtn);
        closeButton.setOnClickListener(this);

        AppCompatButton liteButton = (AppCompatButton) rootView.findViewById(R.id.gold_lite_vodafone_button);
        liteButton.setOnClickListener(this);

        // Only the label changes here; the click path in onClick repeats this check to pick the
        // trial callback.
        if (AppUtils.isVodafoneRedReferral(getActivity())) {
            liteButton.setText(getResources().getString(R.string.try_free_4months));
        }


        TextView litePriceView = (TextView) rootView.findViewById(R.id.gold_lite_vodafone_price);
        // Builds "₹ 249.00 ₹ 49.00". The strike span runs from 0 to the length of "₹ 249.00",
        // which is 8 (1+1+6), so only the old price is struck and the space and new price stay
        // plain. Changing a price means editing both the full text and the length expression.
        String litePriceText = "₹" + " " +"249"+".00"+ " " + "₹" + " " +"49"+".00";
        Spannable WordtoSpan = new SpannableString(litePriceText);
        WordtoSpan.setSpan(new StrikethroughSpan(), 0, (("₹" + " " +"249"+".00").length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        litePriceView.setText(WordtoSpan);



        AppCompatButton oneMonthButton = (AppCompatButton) rootView.findViewById(R.id.gold_one_month_vodafone_button);
        oneMonthButton.setOnClickListener(this);
        TextView oneMonthPriceView = (TextView) rootView.findViewById(R.id.gold_one_month_vodafone_price);
        // Same pattern: "₹ 399.00" is 8 characters, so the span stops there and " ₹ 199.00" is
        // shown unstruck.
        String oneMonthPriceText = "₹" + " " +"399"+".00"+ " " + "₹" + " " +"199"+".00";
        Spannable WordtoSpan1 = new SpannableString(oneMonthPriceText);
        WordtoSpan1.setSpan(new StrikethroughSpan(), 0, (("₹" + " " +"399"+".00").length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oneMonthPriceView.setText(WordtoSpan1);




        LinearLayout back = rootView.findViewById(R.id.gold_vodafone_back);
        back.setOnClickListener(this);

        // Hides both the lite block and the spacer view next to it, so the layout keeps no gap
        // where the lite offer was.
        if (isMainActivity) {
            View vodafoneDummyView = rootView.findViewById(R.id.vodafone_gold_price_vodafone_dummy_view);
            LinearLayout vodafoneGoldLite = (LinearLayout) rootView.findViewById(R.id.vodafone_gold_price_lite);
            vodafoneDummyView.setVisibility(View.GONE);
            vodafoneGoldLite.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen_type of "1" leaves the window at the theme's size. "2" and "3" get a fractional
        // size, and any other value also leaves the size unchanged.
        String deviceType = getActivity().getResources().getString(R.string.screen_type);
        if (!deviceType.equalsIgnoreCase("1")) {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            int _width;
            int _height;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            _width = dm.widthPixels;
            _height = dm.heightPixels;
            if (deviceType.equalsIgnoreCase("2") || deviceType.equalsIgnoreCase("3")) {
                int newWidth = 0;
                int newHeight = 0;

                if (deviceType.equalsIgnoreCase("2")) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Example: a 1080×1920 portrait display of type "2" gives 810×1056 pixels;
                        // the int cast drops any fraction.
                        newWidth = (int) (_width * .75);    //75 %
                        newHeight = (int) (_height * .55); //55 %
                    } else {

                        newWidth = (int) (_width * .5);
                        newHeight = (int) (_height * .8);
                    }

                } else if (deviceType.equalsIgnoreCase("3")) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        newWidth = (int) (_width * .65);
                        newHeight = (int) (_height * .425);
                    } else {
                        newWidth = (int) (_width * .5);
                        newHeight = (int) (_height * .8);

                    }
                }
                // Dimming is set up only in this branch, so other screen types get no dim behind
                // the dialog.
                getDialog().getWindow().setLayout(newWidth, newHeight);
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.dimAmount = 0.75f;
                // Assigning rather than OR-ing sets the window's flags to FLAG_DIM_BEHIND alone,
                // which is what makes dimAmount take effect.
                wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
            }
        }
    }


    public interface VodafoneOfferListener {
        void onLitePurchaseRequested();
        void onLiteTrialRequested();
        void onOneMonthPurchaseRequested();
    }
}
