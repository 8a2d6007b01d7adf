/*
 * Shows a closing screen with a single start button. Its tap is tracked and then forwarded to the
 * host's onDocumentsReady through the ConfigProvider captured in onAttach.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

public class ThankYouFragment extends Fragment {


    private Button startButton;

    private ConfigProvider listener;

    private View rootView;

    public ThankYouFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // getContext() is available here, because onCreate runs only after onAttach.
        AppUtils.trackPageVisit(getContext(),"Thank You Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_thank_you_reg, container, false);

        // The button is bound and wired directly in onCreateView, so it exists only once the view
        // has been inflated.
        startButton = (Button) rootView.findViewById(R.id.btn_start_reading);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(),"Thank You - Start","Thank You Page","");
                // onDetach clears the listener, so a tap after detach is still tracked but is not
                // forwarded.
                if (listener != null) {
                    listener.onDocumentsReady();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ConfigProvider, or this cast throws ClassCastException during
        // attach.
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
