/*
 * Builds a borderless, transparent dialog that shows a 40dp spinner: a static background image
 * with a foreground image stacked over it in a FrameLayout. show() schedules an endless rotation
 * of the foreground image and then shows the dialog.
 */
package com.evrorex.edzter.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrorex.edzter.R;
import com.evrorex.edzter.utils.AppUtils;

public class SpinnerDialog extends Dialog {



	private ImageView imageview;

	
	public SpinnerDialog (Context context) {
		this(context, true);
	}

	@Override
	public void show() {
		try {
			// Posted to the image's queue, so the animation runs once the view is attached to the
			// window that super.show() below displays.
			imageview.post(new Runnable() {
	
				@Override
				public void run() {
					// Turns the image one full turn around its centre each second, at constant
					// speed, and repeats without end.
					Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
					animation.setInterpolator(new LinearInterpolator());
					animation.setRepeatCount(Animation.INFINITE);
					animation.setDuration(1000l);
			   		imageview.setAnimation(animation);
					imageview.startAnimation(animation);
				}
	
			});
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public SpinnerDialog (Context context, boolean dim) {
		
		super(context, R.style.TransparentProgressDialog);
			
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		Window window = getWindow();
		window.setAttributes(lp);
		// dim=true clears the dim-behind flag, so the screen behind is not darkened; false keeps
		// whatever dimming the style sets. The one-argument constructor passes true.
		if (dim) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}       
		// A fully transparent background, so only the spinner images are visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTitle(null);
		setCancelable(true);
		setOnCancelListener(null);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		// The same 40dp-square params size both the frame inside the layout and the layout as the
		// dialog content.
		int frameSize = (int) AppUtils.dpToPixels(40.0f, context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(frameSize, frameSize);
	
		FrameLayout container = new FrameLayout(context);
		
		ImageView bg = new ImageView(context);
		bg.setImageResource(R.drawable.evrorex_progress_back);
		container.addView(bg);
		
		imageview = new ImageView(context);
		imageview.setImageResource(R.drawable.evrorex_progress_fore);
		container.addView(imageview);
		
		layout.addView(container, lParams);
		
		addContentView(layout, lParams);
	}
}
