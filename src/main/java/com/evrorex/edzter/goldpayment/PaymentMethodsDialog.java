/*
 * Shows a bottom sheet where the user picks one of five payment rows, then passes the choice to
 * the host activity. Tapping a row makes only that row's radio look active and stores a numeric
 * code in selectedMethod. Continue reads that code, calls the matching PaymentMethodListener
 * method with the code and the order id, dismisses the sheet and logs the chosen type. onAttach
 * has to run before onCreateView, because initViews uses the context, and the listener and order
 * id are set in onAttach. Once the view is laid out, the sheet opens fully expanded.
 */
package com.evrorex.edzter.goldpayment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.EvrorexTextViewHindBold;

import java.util.HashMap;
import java.util.Map;

public class PaymentMethodsDialog extends BottomSheetDialogFragment {

    /**
     * Set in onAttach and used by initViews and its click handlers for drawables and tracking.
     */
    private Context context;
    private RelativeLayout creditCardLayout, debitCardLayout, netBankingLayout, walletLayout, googlePayLayout;
    /**
     * creditRadio marks the google_pay row and creditRadioAlt marks the credit_card row.
     */
    private ImageView creditRadio, debitRadio, netBankingRadio, walletRadio, creditRadioAlt;
    private Button continueButton;
    /**
     * Method code from 1 to 4, read by Continue. The default of 1 matches the radio that initViews
     * highlights first.
     */
    private int selectedMethod = 1;
    /**
     * The host activity, cast in onAttach and set to null in onDetach. Continue calls it and
     * dismisses only while it is non-null.
     */
    private PaymentMethodListener listener;
    private View rootView;
    private EvrorexTextViewHindBold paymentMethodTitle;
    private TextView creditText, netBankingText, debitText, walletText, creditTextAlt;
    /**
     * Read from the fragment arguments on attach, so each instance keeps its own id across
     * recreation.
     */
    private String orderId;

    /**
     * Needs rootView and context to be set already. onCreateView calls it right after inflating.
     * It binds the views, sets the starting look, and wires one click handler for each row plus
     * Continue.
     */
    public void initViews() {
        googlePayLayout = rootView.findViewById(R.id.google_pay);
        creditCardLayout = rootView.findViewById(R.id.credit_card);
        debitCardLayout = rootView.findViewById(R.id.debitcard);
        walletLayout = rootView.findViewById(R.id.wallet);
        netBankingLayout = rootView.findViewById(R.id.netbanking);

        creditRadio = rootView.findViewById(R.id.creditradio);
        creditRadioAlt = rootView.findViewById(R.id.creditradio_1);
        debitRadio = rootView.findViewById(R.id.debitradio);
        netBankingRadio = rootView.findViewById(R.id.netbankingradio);
        walletRadio = rootView.findViewById(R.id.walletradio);

        continueButton = rootView.findViewById(R.id.btn_login_continue);

        paymentMethodTitle = rootView.findViewById(R.id.paymentmethod);
        creditText = rootView.findViewById(R.id.credittext);
        creditTextAlt = rootView.findViewById(R.id.credittext_1);
        debitText = rootView.findViewById(R.id.debitttext);
        netBankingText = rootView.findViewById(R.id.netbankingtext);
        walletText = rootView.findViewById(R.id.walletttext);

        paymentMethodTitle.setTextColor(Color.BLACK);
        creditText.setTextColor(Color.BLACK);
        creditTextAlt.setTextColor(Color.BLACK);
        debitText.setTextColor(Color.BLACK);
        netBankingText.setTextColor(Color.BLACK);
        walletText.setTextColor(Color.BLACK);

        // Highlights the first row at start so the screen agrees with the default selectedMethod
        // of 1.
        creditRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));

        // Each row handler puts the active drawable on its own radio and the plain drawable on the
        // other four, so exactly one radio looks selected.
        googlePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creditRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadioAlt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                debitRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                netBankingRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                walletRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedMethod = 1;
            }
        });

        debitCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debitRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                creditRadioAlt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                netBankingRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                walletRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedMethod = 2;
            }
        });

        netBankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netBankingRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                creditRadioAlt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                walletRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                debitRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedMethod = 3;
            }
        });

        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                creditRadioAlt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                netBankingRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                debitRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedMethod = 4;
            }
        });

        // This row also stores 1, the same code as the google_pay row, so Continue calls
        // onGooglePaySelected for either row.
        creditCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creditRadioAlt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                walletRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                netBankingRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                debitRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedMethod = 1;
            }
        });

        // Maps code 1 to onGooglePaySelected, 2 to debit, 3 to net banking and 4 to wallet. Each
        // call passes the code and orderId. Tracking runs after the branch whether or not a
        // listener was present.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String paymenttype = "";
                if(selectedMethod == 1){
                    // With no listener attached, the callback and the dismissal are both skipped,
                    // but the type label is still recorded.
                    if (listener != null) {
                        listener.onGooglePaySelected(1, orderId);
                        dismissDialog();
                    }
                    paymenttype = "Google pay";
                }
                else if(selectedMethod == 2){
                    if (listener != null) {
                        listener.onDebitCardSelected(2, orderId);
                        dismissDialog();
                    }
                    paymenttype = "CCAvenue Debit card";
                }
                else if(selectedMethod == 3){
                    if (listener != null) {
                        listener.onNetBankingSelected(3, orderId);
                        dismissDialog();
                    }
                    paymenttype = "CCAvenue Net banking";
                }
                else if(selectedMethod == 4){
                    if (listener != null) {
                        listener.onWalletSelected(4, orderId);
                        dismissDialog();
                    }
                    paymenttype = "CCAvenue Wallet";
                }

                // Sends the chosen payment type and the platform to the app's page-visit tracking.
                Map<String, Object> userData = new HashMap<String, Object>();
                userData.put("Payment type ", paymenttype);
                userData.put("OS", "Android");

                AppUtils.trackPageVisitData(context, userData);
            }
        });
    }

    /**
     * getDialog is non-null only while the fragment is showing as a dialog, which holds whenever
     * Continue can be tapped.
     */
    private void dismissDialog() {
        getDialog().dismiss();
    }

    /**
     * Creates the fragment and stores the id in its arguments.
     */
    public static PaymentMethodsDialog newInstance(String orderID) {
        PaymentMethodsDialog dialog = new PaymentMethodsDialog();
        Bundle args = new Bundle();
        args.putString("orderId", orderID);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement PaymentMethodListener, or this cast throws
        // ClassCastException.
        listener = (PaymentMethodListener) context;
        // Arguments are null if the fragment was built without newInstance, and orderId then stays
        // null.
        if (getArguments() != null) {
            orderId = getArguments().getString("orderId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the dialog fragment attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.payment_methods_dialog, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host, so the fragment does not keep a detached activity
        // alive.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Once laid out, open the bottom sheet fully expanded.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself at the first layout pass, so the sheet is expanded only once and
                // later relayouts do not reset it.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // BottomSheetDialog hosts the content inside the Material design_bottom_sheet
                // container, and the behavior is attached to that container.
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // A peek height of 0 means the collapsed state shows none of the sheet.
                bottomSheetBehavior.setPeekHeight(0);
            }
        });
    }

    /**
     * Each callback gets the same numeric code Continue used to choose it, along with the order id
     * from the arguments.
     */
    public interface PaymentMethodListener {
        void onGooglePaySelected(int type, String orderID);
        void onDebitCardSelected(int type, String orderID);
        void onNetBankingSelected(int type, String orderID);
        void onWalletSelected(int type, String orderID);
    }
}
