/*
 * Dialog shown when entering or leaving a geofenced reading zone, displaying a title and image
 * passed as arguments. newInstance packs the title, the image URL and a state of "Arrival" or
 * "Departure" into the arguments, and onCreateView reads them back. The host activity, if it
 * implements GeoFenceListener, is told to start reading only when the main button of an Arrival
 * dialog is pressed. Both buttons log a click event before dismissing, and onStart resizes the
 * window for larger screen types.
 */
package com.evrorex.edzter.geofencing.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.HashMap;

public class GeoFenceDialog extends DialogFragment {

    /**
     * Host captured in onAttach; stays null when the host does not implement GeoFenceListener, in
     * which case the start button only logs and dismisses.
     */
    private GeoFenceListener listener;
    ImageLoader imageLoader;
    /**
     * Read from the arguments in onCreateView and checked again by the start button's click
     * handler.
     */
    private String state;


    /**
     * Stores the three strings under the keys that onCreateView reads, so use this factory rather
     * than the bare constructor.
     */
    public static GeoFenceDialog newInstance(String title, String imageUrl,String state) {
        GeoFenceDialog frag = new GeoFenceDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("imageUrl", imageUrl);
        args.putString("state" , state);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof GeoFenceListener)
            listener = (GeoFenceListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The transparent window background lets the layout's own shape show through, and the
        // title feature is dropped before any content is added.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.geofencedialog, container);
        ImageView img = (ImageView)view.findViewById(R.id.geofenceimg);
        TextView title = (TextView)view.findViewById(R.id.geofencetitle);
        AppCompatButton startButton = (AppCompatButton)view.findViewById(R.id.startreading);
        AppCompatButton cancelButton = (AppCompatButton)view.findViewById(R.id.cancel);
        Bundle mArgs = getArguments();

        imageLoader = new ImageLoader(getActivity());
        if (mArgs != null) {
            String titletext = mArgs.getString("title");
            String imageUrl = mArgs.getString("imageUrl");
            state = mArgs.getString("state");
            // The state must be present in the arguments because it is compared without a null
            // check. A Departure dialog relabels the start button as OK, and its click then only
            // logs and dismisses.
            if(state.equals("Departure")){
                startButton.setText(getResources().getString(R.string.ok));
            }
            imageLoader.loadPlaceholderImage(imageUrl,img);
            title.setText(titletext);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Action", "Start Reading Click");
                params.put("Type", "SRZ Page");
                params.put("Page", "SRZ Page");

                // A failure while tracking is caught so the dialog still reacts to the click.
                try {
                    AppUtils.trackAppClickEvent(getActivity(),params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only an Arrival dialog starts reading, and only when the host implements the
                // listener.
                if (listener != null && state.equals("Arrival")) {
                    listener.startReading();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashMap<String, String> params = new HashMap<>();
                params.put("OS", "Android");
                params.put("Action", "Not now Click");
                params.put("Type", "SRZ Page");
                params.put("Page", "SRZ Page");

                try {
                    AppUtils.trackAppClickEvent(getActivity(),params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismiss();
            }
        });

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The resource value can differ by device configuration. "1" keeps the default dialog
        // size, while "2" and "3" set a width as a fraction of the screen, use wrap-content height
        // and dim the background at 0.8.
        String screenType = getActivity().getResources().getString(R.string.screen_type);
        if (!screenType.equalsIgnoreCase("1")) {

            int orientation = getActivity().getResources().getConfiguration().orientation;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int dialogWidth;

            if (screenType.equalsIgnoreCase("2")) {

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Example: a 1080-pixel-wide portrait screen of type 2 gets a 648-pixel
                    // dialog; type 3 would give 756.
                    dialogWidth = (int) (screenWidth * 0.60);
                } else {
                    dialogWidth = (int) (screenWidth * 0.65);
                }

                getDialog();
                getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.8f;
                lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(lp);
            } else if (screenType.equalsIgnoreCase("3")) {

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    dialogWidth = (int) (screenWidth * 0.70);
                } else {
                    dialogWidth = (int) (screenWidth * 0.65);
                }

                getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.8f;
                lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(lp);
            }
        }
    }
    /**
     * Implemented by the host activity to begin reading once an Arrival dialog is confirmed.
     */
    public interface GeoFenceListener {
        void startReading();
    }

    /**
     * Adds the dialog through its own transaction and catches the IllegalStateException that
     * commit throws after the host's state has been saved, so a late show is logged instead of
     * crashing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException ex) {
            Log.d("dialog fragment", "Exception", ex);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GeoFenceListener)
            listener = (GeoFenceListener) activity;
    }


}
