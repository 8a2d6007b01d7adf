/*
 * Popup that shows one magazine's cover beside up to five gift magazines read from the local
 * MagazineDatabase, with yes, no and close controls. The constructor stores the magazine id and
 * user name, creates the repository and takes the context as the GoldLiteListener. onCreate picks
 * a layout by the screen_type string and opens the repository. It then sizes the cover, thumbnails
 * and labels for that screen type, writes the bold user name into the title, and loads images with
 * Glide. Gift ids come from the first GetMagGold row for the current user, split on commas, and
 * each one fills the slot matching its position. Yes calls onConfirm and dismisses; no and close
 * only dismiss.
 */
package com.evrorex.edzter.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.GetMagGold;
import com.evrorex.edzter.common.models.GetMagazineData;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageUrlHelper;

import app.database.MagazineDatabase;

import java.util.ArrayList;

public class GoldLiteDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String magazineId, userName, screenType;
    private MagazineDatabase repository;
    private GoldLiteListener listener;

    public GoldLiteDialog(Context context, String magazineId, String userName) {
        super(context);
        this.context = context;
        this.magazineId = magazineId;
        this.userName = userName;
        this.repository = new MagazineDatabase(context);
        // The context must implement GoldLiteListener, or this cast throws ClassCastException when
        // the dialog is built.
        this.listener = (GoldLiteListener) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.evrorex_gold_lite_yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            case R.id.evrorex_gold_lite_no:
            case R.id.litePopupclose:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires the title feature to be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenType = context.getResources().getString(R.string.screen_type);

        // Screen type "1" selects the mobile layout and any other value selects the other one.
        // Both layouts must contain every id looked up below, or findViewById returns null and the
        // following calls throw.
        if (screenType.equalsIgnoreCase("1")) {
            setContentView(R.layout.evrorex_gold_lite_alert_mobile);
        } else {
            setContentView(R.layout.mag_gold_lite_alert);
        }

        // The repository must be open before getUserDetails and the other queries below run.
        repository.open();

        TextView btnActionLeft = (TextView) findViewById(R.id.evrorex_gold_lite_yes);
        btnActionLeft.setOnClickListener(this);

        TextView btnActionRight = (TextView) findViewById(R.id.evrorex_gold_lite_no);
        btnActionRight.setOnClickListener(this);

        TextView lblCount = (TextView) findViewById(R.id.magazineCount);
        TextView lblTitle = (TextView) findViewById(R.id.txtGoldLiteDesc);

        ImageView imgGold = (ImageView) findViewById(R.id.mImgGold);
        TextView tvMagaz1 = (TextView) findViewById(R.id.mMagGold1Name);
        TextView tvMagaz2 = (TextView) findViewById(R.id.mMagGold2Name);
        TextView tvMagaz3 = (TextView) findViewById(R.id.mMagGold3Name);
        TextView tvMagaz4 = (TextView) findViewById(R.id.mMagGold4Name);
        TextView tvMagaz5 = (TextView) findViewById(R.id.mMagGold5Name);

        LinearLayout mLayoutParam = (LinearLayout) findViewById(R.id.evrorexGold_lite_popup);
        // The root popup is given MATCH_PARENT in both directions, replacing whatever parameters
        // the layout declared.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLayoutParam.setLayoutParams(layoutParams);

        ImageView mIv1 = (ImageView) findViewById(R.id.mImgGold1);
        ImageView mIv2 = (ImageView) findViewById(R.id.mImgGold2);
        ImageView mIv3 = (ImageView) findViewById(R.id.mImgGold3);
        ImageView mIv4 = (ImageView) findViewById(R.id.mImgGold4);
        ImageView mIv5 = (ImageView) findViewById(R.id.mImgGold5);

        // Screen type "1" gets 80 x 110 dp thumbnails, a 120 x 170 dp cover and 75 dp labels. Any
        // other type uses 115 x 150 dp for both the thumbnails and the cover, with 110 dp labels.
        // The sizes are set on the existing layout params before the first layout pass.
        if (screenType.equalsIgnoreCase("1")) {
            mIv1.getLayoutParams().width = (int) AppUtils.dpToPixels(80, context);
            mIv1.getLayoutParams().height = (int) AppUtils.dpToPixels(110, context);

            mIv2.getLayoutParams().width = (int) AppUtils.dpToPixels(80, context);
            mIv2.getLayoutParams().height = (int) AppUtils.dpToPixels(110, context);

            mIv3.getLayoutParams().width = (int) AppUtils.dpToPixels(80, context);
            mIv3.getLayoutParams().height = (int) AppUtils.dpToPixels(110, context);

            mIv4.getLayoutParams().width = (int) AppUtils.dpToPixels(80, context);
            mIv4.getLayoutParams().height = (int) AppUtils.dpToPixels(110, context);

            mIv5.getLayoutParams().width = (int) AppUtils.dpToPixels(80, context);
            mIv5.getLayoutParams().height = (int) AppUtils.dpToPixels(110, context);

            imgGold.getLayoutParams().width = (int) AppUtils.dpToPixels(120, context);
            imgGold.getLayoutParams().height = (int) AppUtils.dpToPixels(170, context);

            tvMagaz1.getLayoutParams().width = (int) AppUtils.dpToPixels(75, context);
            tvMagaz2.getLayoutParams().width = (int) AppUtils.dpToPixels(75, context);
            tvMagaz3.getLayoutParams().width = (int) AppUtils.dpToPixels(75, context);
            tvMagaz4.getLayoutParams().width = (int) AppUtils.dpToPixels(75, context);
            tvMagaz5.getLayoutParams().width = (int) AppUtils.dpToPixels(75, context);

            tvMagaz1.setGravity(Gravity.CENTER);
            tvMagaz2.setGravity(Gravity.CENTER);
            tvMagaz3.setGravity(Gravity.CENTER);
            tvMagaz4.setGravity(Gravity.CENTER);
            tvMagaz5.setGravity(Gravity.CENTER);
        } else {
            mIv1.getLayoutParams().width = (int) AppUtils.dpToPixels(115, context);
            mIv1.getLayoutParams().height = (int) AppUtils.dpToPixels(150, context);

            mIv2.getLayoutParams().width = (int) AppUtils.dpToPixels(115, context);
            mIv2.getLayoutParams().height = (int) AppUtils.dpToPixels(150, context);

            mIv3.getLayoutParams().width = (int) AppUtils.dpToPixels(115, context);
            mIv3.getLayoutParams().height = (int) AppUtils.dpToPixels(150, context);

            mIv4.getLayoutParams().width = (int) AppUtils.dpToPixels(115, context);
            mIv4.getLayoutParams().height = (int) AppUtils.dpToPixels(150, context);

            mIv5.getLayoutParams().width = (int) AppUtils.dpToPixels(115, context);
            mIv5.getLayoutParams().height = (int) AppUtils.dpToPixels(150, context);

            imgGold.getLayoutParams().width = (int) AppUtils.dpToPixels(115, context);
            imgGold.getLayoutParams().height = (int) AppUtils.dpToPixels(150, context);

            tvMagaz1.getLayoutParams().width = (int) AppUtils.dpToPixels(110, context);
            tvMagaz2.getLayoutParams().width = (int) AppUtils.dpToPixels(110, context);
            tvMagaz3.getLayoutParams().width = (int) AppUtils.dpToPixels(110, context);
            tvMagaz4.getLayoutParams().width = (int) AppUtils.dpToPixels(110, context);
            tvMagaz5.getLayoutParams().width = (int) AppUtils.dpToPixels(110, context);

            tvMagaz1.setGravity(Gravity.CENTER);
            tvMagaz2.setGravity(Gravity.CENTER);
            tvMagaz3.setGravity(Gravity.CENTER);
            tvMagaz4.setGravity(Gravity.CENTER);
            tvMagaz5.setGravity(Gravity.CENTER);
        }

        lblTitle.setText(Html.fromHtml("<strong>" + userName + "</strong> " + context.getResources().getString(R.string.evrorex_gold_lite)), TextView.BufferType.SPANNABLE);
        UserDetails mUserDetails = repository.getUserDetails();
        // Only the first row returned is used, and its comma-separated mids hold the gift ids.
        ArrayList<GetMagGold> mMagGoldList = repository.getMagGold(mUserDetails.getUuID(), "2");

        // This stays null when no row is found. The slot loop is then skipped, and the count label
        // keeps its layout text.
        String[] giftMagazineIdList = null;

        if (mMagGoldList.size() > 0) {
            GetMagGold mMagGold = mMagGoldList.get(0);
            // For example, "a,b,c" gives three ids. An empty mids string splits to a single empty
            // entry, which the check below turns into a count of "0".
            giftMagazineIdList = mMagGold.getMids().split(",");
        }

        ArrayList<GetMagazineData> mGd = repository.getMagazineWithEditions(magazineId);

        ImageUrlHelper imageUrlHelper = new ImageUrlHelper(context);

        // Glide loads the main magazine's cover thumbnail asynchronously into the large image.
        com.bumptech.glide.Glide.with(context).load(imageUrlHelper.getCoverThumbUrl(magazineId))
                .into(imgGold);

        LinearLayout close = (LinearLayout) findViewById(R.id.litePopupclose);
        close.setOnClickListener(this);

        // A list longer than five ids skips this whole block, so no slot is filled and the count
        // label is not set.
        if (giftMagazineIdList != null && giftMagazineIdList.length <= 5) {
            for (int i = 0; i < giftMagazineIdList.length; i++) {

                // An empty id sets the count to 0 and returns from onCreate at once. For example,
                // "a,,b" fills slot one, then resets the count to "0" and never reaches b.
                if (giftMagazineIdList[i].equalsIgnoreCase("")) {
                    lblCount.setText("0" + " " + context.getResources().getString(R.string.magazine_count));
                    return;
                } else {
                    // The count is the number of ids in the list, including ids with no database
                    // row. It is rewritten on each pass with the same value.
                    lblCount.setText((giftMagazineIdList.length) + " " + context.getResources().getString(R.string.magazine_count));
                    mGd.clear();
                    // Each gift id is looked up on its own, and only the first returned row
                    // supplies the name.
                    mGd = repository.getMagazineWithEditions(giftMagazineIdList[i]);

                    // If the id has no row, the matching slot keeps its layout defaults.
                    if (mGd.size() > 0) {
                        // Index i fills slot i + 1, so the order of ids in mids decides which
                        // thumbnail shows which magazine.
                        if (i == 0) {
                            com.bumptech.glide.Glide.with(context).load(imageUrlHelper.getCoverThumbUrl(giftMagazineIdList[i]))
                                    .into(mIv1);
                            tvMagaz1.setText(mGd.get(0).getMag_Name());
                        }

                        if (i == 1) {
                            com.bumptech.glide.Glide.with(context).load(imageUrlHelper.getCoverThumbUrl(giftMagazineIdList[i]))
                                    .into(mIv2);
                            tvMagaz2.setText(mGd.get(0).getMag_Name());
                        }

                        if (i == 2) {
                            com.bumptech.glide.Glide.with(context).load(imageUrlHelper.getCoverThumbUrl(giftMagazineIdList[i]))
                                    .into(mIv3);
                            tvMagaz3.setText(mGd.get(0).getMag_Name());
                        }

                        if (i == 3) {
                            com.bumptech.glide.Glide.with(context).load(imageUrlHelper.getCoverThumbUrl(giftMagazineIdList[i]))
                                    .into(mIv4);
                            tvMagaz4.setText(mGd.get(0).getMag_Name());
                        }

                        if (i == 4) {
                            com.bumptech.glide.Glide.with(context).load(imageUrlHelper.getCoverThumbUrl(giftMagazineIdList[i]))
                                    .into(mIv5);
                            tvMagaz5.setText(mGd.get(0).getMag_Name());
                        }
                    }
                }
            }
        }
    }

    /**
     * Implemented by the context that creates the dialog; it receives the yes choice.
     */
    public interface GoldLiteListener {
        void onConfirm();
    }
}
