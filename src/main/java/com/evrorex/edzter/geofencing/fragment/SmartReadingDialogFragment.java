/*
 * Dialog inviting the user to start smart reading, showing a description and an icon passed as the
 * arguments "description" and "iconUrl". Pressing the start button records the choice in
 * AppPreferences under "smartReading", calls the host's ReadingConfirmListener and dismisses the
 * dialog. onStart sizes the window by the screen_type resource and the orientation.
 */
package com.evrorex.edzter.geofencing.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.ImageLoader;

public class SmartReadingDialogFragment extends DialogFragment {

    AppCompatButton startButton;
    ReadingConfirmListener listener;

    ImageLoader imageLoader;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must implement ReadingConfirmListener, because this unchecked cast throws
        // ClassCastException otherwise. The null check in the click handler covers only a dialog
        // that was never attached.
        listener = (ReadingConfirmListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartreading, container, false);
        TextView descriptionText = (TextView) view.findViewById(R.id.smartread_description);
        ImageView smartIcon = (ImageView) view.findViewById(R.id.smartread_img);
        startButton = (AppCompatButton) view.findViewById(R.id.startreading);

        Bundle mArgs = getArguments();

        imageLoader = new ImageLoader(getActivity());
        // Without arguments, the description and icon keep their layout defaults.
        if (mArgs != null) {
            String description = mArgs.getString("description");
            String iconUrl = mArgs.getString("iconUrl");

            descriptionText.setText(description);
            imageLoader.loadPlaceholderImage(iconUrl,smartIcon);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before confirm, so it is already set when the host's
                // callback runs.
                AppPreferences.getInstance(getActivity()).putBoolean("smartReading", true);
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        String screenType = getActivity().getResources().getString(R.string.screen_type);
        // Type "1" keeps the default dialog size. Types "2" and "3" set both width and height as
        // fractions of the screen and dim the background at 0.8.
        if (!screenType.equalsIgnoreCase("1")) {

            int orientation = getActivity().getResources().getConfiguration().orientation;
            int dialogWidth;
            int dialogHeight;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            if (screenType.equalsIgnoreCase("2")) {

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Example: a 1080 by 1920 portrait screen of type 2 gives an 864 by 864
                    // dialog.
                    dialogWidth = (int) (screenWidth * 0.80);
                    dialogHeight = (int) (screenHeight * 0.45);
                } else {
                    dialogWidth = (int) (screenWidth * 0.65);
                    dialogHeight = (int) (screenHeight * 0.90);
                }

                getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.8f;
                lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(lp);
            } else if (screenType.equalsIgnoreCase("3")) {

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    dialogWidth = (int) (screenWidth * 0.70);
                    dialogHeight = (int) (screenHeight * 0.45);
                } else {
                    dialogWidth = (int) (screenWidth * 0.65);
                    dialogHeight = (int) (screenHeight * 0.90);
                }

                getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

                Window window = getDialog().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.8f;
                lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Implemented by the host activity and called when the user presses the start button.
     */
    public interface ReadingConfirmListener {
        void confirm();
    }
}
