/*
 * Introduction screen that clears the first-launch preference as soon as its view is built and
 * sends the user on through IdCardListener when the start button is tapped. Its two optional
 * string arguments are read into title and subtitle when the fragment is created.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;

public class IntroFragment extends Fragment {

    private String title;
    private String subtitle;
    private IdCardListener mListener;
    private View rootView;
    private ImageView curveImage, bannerImage;
    private TextView descriptionText;
    private Button startButton;

    public IntroFragment() {
    }

    /**
     * The arguments are stored under param1 and param2 and read back in onCreate.
     */
    public static IntroFragment newInstance(String param1, String param2) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement IdCardListener.
        mListener = (IdCardListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a page visit every time the fragment is created, including when it is recreated
        // from saved state.
        AppUtils.trackPageVisit(getContext(), "Introduction Page");
        // With no arguments bundle, title and subtitle stay null.
        if (getArguments() != null) {
            title = getArguments().getString("param1");
            subtitle = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_intro_temp, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Clears APP_FIRST_TIME as soon as the view is built, so the flag is false even if the
        // user never taps start.
        AppPreferences.getInstance(getActivity()).putBoolean("APP_FIRST_TIME", false);

        curveImage = (ImageView) rootView.findViewById(R.id.intro_curve);
        bannerImage = (ImageView) rootView.findViewById(R.id.intro_banner);
        descriptionText = (TextView) rootView.findViewById(R.id.intro_desc);
        startButton = (Button) rootView.findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After onDetach the listener is null, and a tap then does nothing.
                if (mListener != null) {
                    mListener.onIntroContinue();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            mListener = null;
        }
    }
}
