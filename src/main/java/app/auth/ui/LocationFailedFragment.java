/*
 * Shows a screen of three tappable views and forwards each tap to the host activity through the
 * ConfigProvider captured in onAttach. onCreateView inflates the layout, then init binds the views
 * and attaches their click handlers, so no handler exists until the view has been created. Each
 * handler checks the listener for null, because onDetach clears it and a click arriving after
 * detach then does nothing.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class LocationFailedFragment extends Fragment {

    private Button settingsButton;

    /**
     * Filled from the "param1" and "param2" argument keys in onCreate, and only when arguments
     * were set on the fragment; otherwise both stay null.
     */
    private String firstArg;
    private String secondArg;

    private ImageView backView;

    private TextView signInEmailText;

    /**
     * Holds the host as a ConfigProvider from onAttach until onDetach; it is null outside that
     * window, which is why every click handler tests it first.
     */
    private ConfigProvider listener;

    private View rootView;

    private Context context;

    public LocationFailedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_s_r_z_loc_failed, container, false);

        init();

        return rootView;
    }

    private void init(){
        // rootView must already be inflated here, so init is only valid when called from
        // onCreateView after the inflate call.
        settingsButton = (Button) rootView.findViewById(R.id.btn_go_to_settings);
        backView = (ImageView) rootView.findViewById(R.id.back);
        signInEmailText = (TextView) rootView.findViewById(R.id.txt_sign_in_with_email);

        // The settings button reports to the host through onProfileSaved, the back arrow through
        // onIntroFinished, and the email text through setButtonsEnabled(true, false).
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onProfileSaved();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onIntroFinished();
                }
            }
        });

        signInEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.setButtonsEnabled(true,false);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement ConfigProvider, otherwise this cast throws
        // ClassCastException when the fragment is attached.
        listener = (ConfigProvider) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }
}
