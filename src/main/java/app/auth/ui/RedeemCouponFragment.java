/*
 * Collects a coupon code, hands it to the host activity, and later shows the host's verdict
 * through showStatus. The host is reached as a ConfigProvider captured in onAttach: it receives
 * the trimmed code through navigateTo and error texts through showErrorMessage. It is expected to
 * call showStatus back once it has a result, which swaps the submit button for either a retry text
 * or a continue button. Submit and retry run the same checks in the same order, network first and
 * empty input second, and differ only in the tracked click label.
 */
package app.auth.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

public class RedeemCouponFragment extends Fragment {

    private View rootView;

    private Button continueButton;

    private TextView statusText;

    private Button submitButton;

    private EditText couponInput;

    private ImageView backView;

    private TextView retryText;

    private ConfigProvider listener;

    /**
     * Set in onAttach, which runs before onCreate, so it is available to the tracking call in
     * onCreate and to every click handler.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because onAttach precedes onCreate in the fragment lifecycle, context is already
        // assigned when this page visit is recorded.
        AppUtils.trackPageVisit(context,"Redeem Page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView =  inflater.inflate(R.layout.fragment_reedem_coupon, container, false);

        init();

        return rootView;
    }

    private void init(){

        backView = (ImageView) rootView.findViewById(R.id.back);
        retryText = (TextView) rootView.findViewById(R.id.txt_coupon_retry);
        statusText = (TextView) rootView.findViewById(R.id.txt_coupon_status);
        couponInput = (EditText) rootView.findViewById(R.id.edit_coupon_code);
        submitButton = (Button) rootView.findViewById(R.id.btn_coupon_submit);
        continueButton = (Button) rootView.findViewById(R.id.btn_coupon_continue);

        // The status line starts hidden and becomes visible only once showStatus has been called.
        statusText.setVisibility(View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no network the input is not examined at all and only the internet message
                // is shown.
                if(AppUtils.isNetworkAvailable(getActivity())){
                    // When the field is empty, the coupon_code_empty message is shown and nothing
                    // is sent to the host; a non-empty code is tracked before it is forwarded.
                    if (!couponInput.getText().toString().isEmpty()){
                        AppUtils.trackAppClick(context,"Redeem - Submit","Redeem Page","");
                        if (listener != null) {
                            listener.navigateTo(couponInput.getText().toString().trim());
                        }
                    }else {
                        if (listener != null) {
                            listener.showErrorMessage(getResources().getString(R.string.coupon_code_empty));
                        }
                    }
                }else {
                    if (listener != null) {
                        listener.showErrorMessage(getResources().getString(R.string.please_check_your_internet));
                    }
                }

            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same flow as submit. This view only becomes visible after a failed
                // status, so the user can edit the code and send it again.
                if(AppUtils.isNetworkAvailable(getActivity())){
                    if (!couponInput.getText().toString().isEmpty()){
                        AppUtils.trackAppClick(context,"Redeem - Retry","Redeem Page","");
                        if (listener != null) {
                            listener.navigateTo(couponInput.getText().toString().trim());
                        }
                    }else {
                        if (listener != null) {
                            listener.showErrorMessage(getResources().getString(R.string.coupon_code_empty));
                        }
                    }
                }else {
                    if (listener != null) {
                        listener.showErrorMessage(getResources().getString(R.string.please_check_your_internet));
                    }
                }
            }
        });

        // Only visible after showStatus(..., true). The tap is always tracked, and it is forwarded
        // to onCaptureConfirmed only while a host is attached.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.trackAppClick(context,"Redeem - Continue","Redeem Page","");
                if (listener != null) {
                    listener.onCaptureConfirmed();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is tracked and then forwarded through onDocumentsReady, not through a
                // back-specific callback.
                AppUtils.trackAppClick(context,"Redeem - back","Redeem Page","");
                if (listener != null) {
                    listener.onDocumentsReady();
                }
            }
        });
    }

    /**
     * Can only be called after onCreateView, because it touches views bound in init. In both
     * branches the submit button ends up hidden. A failure shows retry and hides continue, and a
     * success does the reverse. For example, showStatus(msg, false) leaves retry visible, continue
     * hidden, and msg shown in the failure colour.
     */
    public void showStatus(String status, boolean isSuccess){
        if (!isSuccess){
            retryText.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);

            statusText.setTextColor(Color.parseColor("#F04943"));
        }else {
            retryText.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);

            statusText.setTextColor(Color.parseColor("#479F39"));
        }
        // Made visible in both outcomes, because init hid it and it would otherwise stay hidden.
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(status);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ConfigProvider, or this cast throws ClassCastException at attach
        // time.
        listener = (ConfigProvider) context;
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener = null;
        }
    }

}
