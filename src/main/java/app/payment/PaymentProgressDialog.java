package app.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrorex.edzter.R;
import com.evrorex.edzter.views.MProgress;

public class PaymentProgressDialog extends BottomSheetDialogFragment {

    private Context context;
    // Shared by all instances; set by newInstance before the dialog is created.
    private static String message;
    private static boolean showProgress;
    private MProgress progressWheel;
    private View rootView;
    private TextView messageView;

    /**
     * A second call overwrites the shared message and flag, so any instance still showing or being
     * recreated picks up the newest values.
     */
    public static PaymentProgressDialog newInstance(String message, boolean showProgress) {
        PaymentProgressDialog.message = message;
        PaymentProgressDialog.showProgress = showProgress;
        return new PaymentProgressDialog();
    }

    public PaymentProgressDialog() {

    }

    /**
     * Runs from onCreateView, so rootView must already be inflated and the dialog must exist.
     * Showing the progress wheel also locks the sheet, so back presses and outside taps cannot
     * dismiss it.
     */
    public void setupViews(){
        progressWheel = rootView.findViewById(R.id.progress_wheel_gold);
        if (showProgress) {
            progressWheel.setVisibility(View.VISIBLE);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }else{
            progressWheel.setVisibility(View.GONE);
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);

        }
        messageView = rootView.findViewById(R.id.txt_progress_message);
        // The string concatenation turns a null message into the text "null" instead of throwing.
        messageView.setText(""+message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.payment_progress_dialog, container, false);

        setupViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // An IllegalStateException is only logged, so the dialog is silently not shown instead of
        // crashing the caller.
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
