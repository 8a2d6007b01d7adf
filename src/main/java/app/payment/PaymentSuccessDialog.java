/*
 * Shows a thank-you dialog after a purchase, naming the bought title and, for a gold purchase,
 * replacing the description text. newInstance stores the name and gold flag in the arguments.
 * onCreateView inflates the layout, and setupViews logs a page view, fills the texts and wires the
 * button. Tapping the button logs one of two analytics events, chosen by the gold flag, then calls
 * the host's PaymentSuccessListener and dismisses. The host is cast to that listener in onAttach,
 * and if the activity also implements DialogInterface.OnDismissListener it hears about every
 * dismissal.
 */
package app.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AnalyticsHelper;

import java.util.HashMap;

public  class PaymentSuccessDialog extends DialogFragment {

    private View rootView;
    private TextView titleView,magazineNameView, descView;
    private TextView startReadingButton;
    private PaymentSuccessListener listener;

    public static PaymentSuccessDialog newInstance(String magName,boolean isGold) {
        PaymentSuccessDialog f = new PaymentSuccessDialog();
        Bundle b = new Bundle();
        b.putString("mag_name", magName);
        b.putBoolean("gold", isGold);
        f.setArguments(b);
        return f;
    }

    public PaymentSuccessDialog() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context implements
        // PaymentSuccessListener.
        listener = (PaymentSuccessListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only outside taps are blocked; the cancelable flag is left as it is, so back can still
        // close the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        rootView = inflater.inflate(R.layout.payment_success, container, false);

        setupViews();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the click handler from calling a detached host.
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, whether by the button or by cancelling, is passed on when the activity
        // implements OnDismissListener; other hosts are not told.
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    private void setupViews() {

        // The page view is logged each time the views are built, so again whenever onCreateView
        // runs.
        HashMap<String, String> events1 = new HashMap<String, String>();
        events1.put("Page", "Payment Success Page");
        events1.put("OS", "Android");
        AnalyticsHelper.trackPage(getActivity(), events1);

        titleView = rootView.findViewById(R.id.txt_thank_you);
        magazineNameView = rootView.findViewById(R.id.txt_magazine_name);
        descView = rootView.findViewById(R.id.txt_desc);
        startReadingButton = rootView.findViewById(R.id.btn_start_reading);
        // With no arguments the texts keep their layout values and the button gets no click
        // handler.
        if (getArguments() != null) {
            final String magName = getArguments().getString("mag_name");
            final boolean b_gold = getArguments().getBoolean("gold");

            titleView.setText(Html.fromHtml("Thank  <font color='#1253B5'>You!</font>"));
            magazineNameView.setText(Html.fromHtml("for purchasing  <b><font color='#1253B5'>"+magName+"</font></b>"));

            startReadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gold flag changes only the action name; both branches send the same OS
                    // and page values.
                    if(b_gold){
                        HashMap<String, String> events = new HashMap<String, String>();
                        events.put("OS", "Android");
                        events.put("Action", "Gold Payment Success");
                        events.put("Page", "Payment Success Page");
                        AnalyticsHelper.trackEvent(getActivity(), events);
                    } else {
                        HashMap<String, String> events1 = new HashMap<String, String>();
                        events1.put("OS", "Android");
                        events1.put("Action", "Magazine Payment Success");
                        events1.put("Page", "Payment Success Page");
                        AnalyticsHelper.trackEvent(getActivity(), events1);
                    }
                    // After onDetach the listener is null, so the callback is skipped.
                    if(listener!=null){
                        listener.onPaymentDone();
                    }
                    dismiss();
                }
            });

            // For a non-gold purchase the description keeps its layout text.
            if(b_gold){
                descView.setText("Now you can enjoy unlimited access to 5,000+ magazines, newspapers and premium stories");
            }
        }
    }



    /**
     * Implemented by the host, which onAttach casts to this type.
     */
    public interface PaymentSuccessListener {
        /**
         * Called when the start-reading button is tapped after a successful payment.
         * */
        void onPaymentDone();


    }
}
