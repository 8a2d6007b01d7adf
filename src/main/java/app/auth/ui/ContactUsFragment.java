/*
 * Shows a contact form whose six fields are read, trimmed and handed to the host activity when
 * submitted, and whose back area returns control to that activity. The host is bound as an
 * IdCardListener in onAttach and dropped in onDetach. onCreateView inflates the layout and then
 * wires the views in init, so the click handlers are only attached to views that already exist.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;

public class ContactUsFragment extends Fragment {
    /**
     * Host callback; null before attach and after detach, which is why each click handler checks
     * it before calling.
     */
    private IdCardListener listener;
    private View rootView;
    private EditText nameInput;
    private EditText institutionInput;
    private EditText designationInput;
    private EditText emailInput;
    private EditText mobileInput;
    private EditText messageInput;
    private Button submitButton;
    private RelativeLayout backLayout;

    /**
     * Must run after rootView is inflated, since every lookup goes through it.
     */
    private void init() {
        backLayout = (RelativeLayout) rootView.findViewById(R.id.layoutBack);
        nameInput = rootView.findViewById(R.id.txt_name);
        institutionInput = rootView.findViewById(R.id.txt_institution_name);
        designationInput = rootView.findViewById(R.id.txt_designation);
        emailInput = rootView.findViewById(R.id.txt_email_address);
        messageInput = rootView.findViewById(R.id.txt_message);
        mobileInput = rootView.findViewById(R.id.txt_mobile_number);
        submitButton = rootView.findViewById(R.id.btn_submit);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onIntroFinished();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are trimmed but not validated, so empty strings reach the host as they
                // are; the argument order puts the mobile number before the email.
                if (listener != null)
                    listener.saveUserDetails(nameInput.getText().toString().trim(), institutionInput.getText().toString().trim(), designationInput.getText().toString().trim(), mobileInput.getText().toString().trim(), emailInput.getText().toString().trim(), messageInput.getText().toString().trim());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IdCardListener, otherwise this cast throws
        // ClassCastException when the fragment is attached.
        listener = (IdCardListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        init();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host here turns any later click into a no-op, because both handlers test
        // listener for null.
        if (listener != null) {
            listener = null;
        }
    }
}
