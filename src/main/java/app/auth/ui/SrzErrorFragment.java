/*
 * Shows an error screen with four ways out: an access-code button, a try-another-account button, a
 * back arrow and a contact row. The first three log an analytics click and then call goBack,
 * onIntroContinue or onIntroFinished on the host ConfigProvider. The contact row instead builds
 * and launches an email intent itself. The host and its context are captured in onAttach and the
 * listener is cleared in onDetach, so each listener call is guarded by a null check.
 */
package app.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class SrzErrorFragment extends Fragment {

    private Button tryAnotherButton,accessCodeButton;

    /**
     * Read from the "param1" and "param2" argument keys in onCreate, and only when arguments were
     * supplied.
     */
    private String firstArg;
    private String secondArg;

    private ImageView backView;

    private TextView contactText;

    private LinearLayout contactLayout;

    private ConfigProvider listener;

    private View rootView;

    /**
     * Kept from onAttach so that the contact handler can reach the package manager and show a
     * toast.
     */
    private Context context;

    public SrzErrorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }

        // getContext() is non-null here, because onCreate runs only after the fragment has been
        // attached.
        AppUtils.trackPageVisit(getContext(),"Srz Error Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_s_r_z_failed, container, false);

        init();

        return rootView;
    }

    private void init(){
        tryAnotherButton = (Button) rootView.findViewById(R.id.btn_try_another_account);
        accessCodeButton = (Button) rootView.findViewById(R.id.btn_access_code);
        backView = (ImageView) rootView.findViewById(R.id.back);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.layout_contact_us);
        contactText = (TextView) rootView.findViewById(R.id.txt_contact_us);
        // Html.fromHtml turns the font tag into styled spans, so only the leading phrase takes
        // that colour and the rest keeps the TextView's own colour.
        contactText.setText(Html.fromHtml("<font color='#1253B5'>Click here</font> for any other queries"));

        accessCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In this file, only this click passes a non-empty fourth argument to
                // trackAppClick.
                AppUtils.trackAppClick(getContext(),"Srz Error - Access Code","Srz Error Page","Email Login Page");
                if (listener != null) {
                    listener.goBack();
                }
            }
        });

        tryAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(),"Srz Error - Try Other","Srz Error Page","");
                if (listener != null) {
                    listener.onIntroContinue();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(),"Srz Error - back","Srz Error Page","");
                if (listener != null) {
                    listener.onIntroFinished();
                }
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(getContext(),"Srz Error - Contact Us","Contact Us Page","");
                // The recipient and subject travel as extras rather than inside the URI, so the
                // chosen mail app receives them prefilled.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Android User Feedback");

                // The chooser wraps the email intent so the user picks an app each time instead of
                // going through a saved default.
                Intent chooserIntent = Intent.createChooser(intent, "Mail to ..");
                // Only the inner email intent is checked for a handler. When no installed app
                // accepts it, a toast is shown and no activity is started.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(chooserIntent);
                } else {
                    Toast.makeText(context, "No mail client found!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement ConfigProvider, otherwise this cast throws ClassCastException
        // during attach.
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
