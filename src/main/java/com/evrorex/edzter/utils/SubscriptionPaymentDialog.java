/*
 * Shows a single-choice list of payment rows, records the choice as an analytics event, and hands
 * the plan to the hosting context through one of several ItemActionListener callbacks. The
 * constructor only stores the listener and plan data. Views are looked up and wired in onCreate,
 * where the four rows act as a radio group by writing a code from 1 to 4 into
 * selectedPaymentMethod. The Continue handler reads that code once, maps it to a label for
 * tracking, picks a callback by planId and then dismisses the dialog.
 */
package com.evrorex.edzter.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindBold;

import java.util.HashMap;

/**
 * Lets the user pick one of four payment methods, then sends the plan to the hosting activity and
 * closes. The Context passed in must implement ItemActionListener.
 */
public class SubscriptionPaymentDialog extends Dialog {

    /**
     * Codes: 1 credit-card row, 2 debit card, 3 net banking, 4 wallet. The default of 1 matches
     * the row highlighted in onCreate, and the same code is passed to whichever listener callback
     * runs.
     */
    private int selectedPaymentMethod = 1;
    private Context context;
    private RelativeLayout creditCardLayout, debitCardLayout, netBankingLayout, walletLayout;
    private ImageView creditRadioImage, debitRadioImage, netBankingRadioImage, walletRadioImage;
    private Button continueButton;
    private TextView creditCardText, debitCardText, netBankingText, walletText;
    private EvrorexTextViewHindBold paymentMethodText;
    private ItemActionListener listener;
    private String planPrice;
    private String planId;
    private String productType;
    private String customerEmail;
    private String countryCode;
    private Boolean isRecurring;
    private String currencyCode;
    private String subscriptionType;
    private String subscriptionName;
    private String planDuration;

    /**
     * Views are not available yet; they are looked up in onCreate, so no view field may be touched
     * before the dialog is created.
     */
    public SubscriptionPaymentDialog(Context context, String planPrice, String planDuration, String planId) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException here, at construction, if the context does not
        // implement ItemActionListener.
        this.listener = (ItemActionListener) context;
        this.planId = planId;
        this.planPrice = planPrice;
        this.planDuration = planDuration;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and make the setTextColor calls throw.
        setContentView(R.layout.subscriptionpayment_dialog);

        creditCardLayout = findViewById(R.id.creditcard);
        debitCardLayout = findViewById(R.id.debitcard);
        walletLayout = findViewById(R.id.wallet);
        netBankingLayout = findViewById(R.id.netbanking);

        creditRadioImage = findViewById(R.id.creditradio);
        debitRadioImage = findViewById(R.id.debitradio);
        netBankingRadioImage = findViewById(R.id.netbankingradio);
        walletRadioImage = findViewById(R.id.walletradio);

        continueButton = findViewById(R.id.btn_login_continue);

        paymentMethodText = findViewById(R.id.paymentmethod);
        creditCardText = findViewById(R.id.credittext);
        debitCardText = findViewById(R.id.debitttext);
        netBankingText = findViewById(R.id.netbankingtext);
        walletText = findViewById(R.id.walletttext);

        paymentMethodText.setTextColor(Color.BLACK);
        creditCardText.setTextColor(Color.BLACK);
        debitCardText.setTextColor(Color.BLACK);
        netBankingText.setTextColor(Color.BLACK);
        walletText.setTextColor(Color.BLACK);

        // Shows the credit-card row as selected from the start, to agree with the default
        // selectedPaymentMethod of 1.
        creditRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));

        // Each row handler sets its own radio image to the active drawable and resets the other
        // three, so only one row looks selected, then records its code.
        creditCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                creditRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                debitRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                netBankingRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                walletRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedPaymentMethod = 1;

            }
        });

        debitCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                debitRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                netBankingRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                walletRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedPaymentMethod = 2;

            }
        });
        netBankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                netBankingRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                walletRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                debitRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedPaymentMethod = 3;

            }
        });

        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                walletRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio_active_green));
                creditRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                netBankingRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                debitRadioImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
                selectedPaymentMethod = 4;

            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Code 1, from the credit-card row, is reported under the label "Google pay". The
                // label stays empty only for a code outside 1 to 4, which none of the row handlers
                // set.
                String paymentMethod = "";
                if (selectedPaymentMethod == 1) {
                    paymentMethod = "Google pay";
                } else if (selectedPaymentMethod == 2) {
                    paymentMethod = "CCAvenue Debit card";
                } else if (selectedPaymentMethod == 3) {
                    paymentMethod = "CCAvenue Net banking";
                } else if (selectedPaymentMethod == 4) {
                    paymentMethod = "CCAvenue Wallet";
                }

                HashMap<String, String> paymentMethodPropertyValues = new HashMap<String, String>();
                // The key ends with a space, so anything reading these events must use the exact
                // same key.
                paymentMethodPropertyValues.put("Payment type ", paymentMethod);
                paymentMethodPropertyValues.put("OS", "Android");
                // Tracking runs before any callback, so the event is logged even when planId
                // matches no branch.
                AppUtils.trackPageVisitData(context, paymentMethodPropertyValues);

                // The plan id also selects which purchase flow is started
                if (planId.equals("magazine_subscription")) {

                    // planId must not be null, since equals is called on it. This branch passes
                    // product, currency, country, email and recurrence fields instead of price and
                    // duration.
                    listener.onItemChanged(selectedPaymentMethod, productType, currencyCode, countryCode, customerEmail, isRecurring);

                } else if (planId.equals("gold1year")) {

                    listener.onItemSaved(selectedPaymentMethod, planPrice, planDuration, planId);


                } else if (planId.equals("goldLite")) {

                    // This branch forwards the fixed id "goldlite1month" rather than planId; the
                    // other plan branches pass planId through unchanged.
                    listener.onItemShared(selectedPaymentMethod, planPrice, planDuration, "goldlite1month");

                } else if (planId.equals("gold1yearfamily")) {

                    // The family and offer branches pass subscription type and name in place of
                    // price and duration.
                    listener.onItemOpened(selectedPaymentMethod, subscriptionType, subscriptionName, planId);

                } else if (planId.equals("goldOneYearOffer")) {

                    listener.onItemDeleted(selectedPaymentMethod, subscriptionType, subscriptionName, planId);

                } else if (planId.equals("gold1month")) {

                    listener.onSelectionMade(selectedPaymentMethod, planPrice, planDuration, planId);

                }


                // Runs after every branch, so an unrecognised planId closes the dialog after only
                // the tracking event.
                dismiss();
            }
        });


    }


}
