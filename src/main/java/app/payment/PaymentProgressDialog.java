/*
 * Shows a bottom sheet with a message and, when the flag is set, a progress view that also blocks
 * cancelling. newInstance stores both values in the fragment arguments. onCreateView inflates the
 * layout, copies the values back into fields and then calls setupViews. show commits its own add
 * transaction instead of using the base implementation.
 */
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
    // Read from the arguments set by newInstance, so each instance keeps its own values.
    private String message;
    /**
     * When true, the progress view shows and neither back nor an outside touch cancels the sheet.
     * When false, the view is hidden and both cancel it.
     */
    private boolean showProgress;
    private MProgress progressWheel;
    private View rootView;
    private TextView messageView;

    /**
     * The message and flag are stored in the fragment arguments, so each instance keeps its own
     * values, also when it is recreated.
     */
    public static PaymentProgressDialog newInstance(String message, boolean showProgress) {
        PaymentProgressDialog dialog = new PaymentProgressDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putBoolean("showProgress", showProgress);
        dialog.setArguments(args);
        return dialog;
    }

    public PaymentProgressDialog() {

    }

    /**
     * Needs onCreateView to have set rootView and the fields first, and needs getDialog to return
     * the dialog.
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
        // Concatenating with an empty string turns a null message into the text "null".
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
        Bundle args = getArguments();
        // Without arguments, as with the public constructor, the fields keep their defaults: a
        // null message and false, so the sheet can be cancelled and shows no progress view.
        if (args != null) {
            message = args.getString("message");
            showProgress = args.getBoolean("showProgress");
        }

        setupViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // commitAllowingStateLoss lets the sheet be added after the host has saved its state. Any
        // IllegalStateException that is still thrown is printed, and the sheet is not shown.
        try {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
