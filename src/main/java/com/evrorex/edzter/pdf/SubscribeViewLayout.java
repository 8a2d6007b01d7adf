package com.evrorex.edzter.pdf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The paywall page shown after an issue's preview pages: the issue cover, a header, a button
 * (label) that opens the purchase screen and a footer. isHalf is the right or left half of a
 * spread next to the last preview page.
 */
public class SubscribeViewLayout extends LinearLayout {

    public SubscribeViewLayout(final Context context, String header, String footer, String coverId, boolean isHalf, boolean isSubscribed,
                               int width, int height, String thumbUrl, String label) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // A spread half takes half the given width.
        setLayoutParams(new LayoutParams(isHalf ? width / 2 : width, height));

        ImageView cover = new ImageView(context);
        cover.setAdjustViewBounds(true);
        cover.setContentDescription(coverId);
        // The cover is half the page width and a third of its height; for example, width 1000 as a
        // half gives a 250-wide cover.
        addView(cover, new LayoutParams((isHalf ? width / 2 : width) / 2, height / 3));
        // Without a thumb URL the cover stays empty.
        if (thumbUrl != null && !thumbUrl.isEmpty()) {
            Glide.with(context).load(thumbUrl).into(cover);
        }

        TextView headerText = new TextView(context);
        headerText.setText(header);
        headerText.setTextColor(Color.BLACK);
        headerText.setGravity(Gravity.CENTER);
        addView(headerText);

        Button subscribe = new Button(context);
        subscribe.setText(label);
        // The button is disabled for a user who is already subscribed.
        subscribe.setEnabled(!isSubscribed);
        // The context must be a PDFActivity, otherwise the tap throws a ClassCastException.
        subscribe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PDFActivity) context).showSubscription();
            }
        });
        addView(subscribe);

        TextView footerText = new TextView(context);
        footerText.setText(footer);
        footerText.setTextColor(Color.DKGRAY);
        footerText.setGravity(Gravity.CENTER);
        addView(footerText);
    }
}
