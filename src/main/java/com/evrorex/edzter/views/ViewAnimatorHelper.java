/*
 * Wraps a view for chained animation setup. with() wraps the view, and animate() returns a builder
 * over the view's ViewPropertyAnimatorCompat. Each builder setter returns the builder so calls can
 * chain. The builder installs a listener that forwards only the animation start to its
 * OnStartListener.
 */
package com.evrorex.edzter.views;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class ViewAnimatorHelper {
	View view;

	public ViewAnimatorHelper(View view) {
		this.view = view;
	}

	public static ViewAnimatorHelper with(View view) {
		return new ViewAnimatorHelper(view);
	}

	public ViewAnimatorBuilder animate() {
		return new ViewAnimatorBuilder(this);
	}

	public ViewAnimatorHelper setAlphaValue(float val) {
		if (view != null)
		{
			ViewCompat.setAlpha(view, val);
		}
		return this;
	}

	/**
	 * Removes itself on the first pre-draw, so the callback runs once. Returning false cancels
	 * that drawing pass, so the view is next drawn after the callback has run.
	 */
	public void addPreDrawListener(final PreDrawCallback callback) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (view != null) {
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					if (callback != null) {
						callback.onViewPreDraw(ViewAnimatorHelper.this);
					}
				}
				return false;
			}
		});
	}

	public static class ViewAnimatorBuilder {
		final ViewPropertyAnimatorCompat animator;
		final ViewAnimatorHelper helper;
		OnStartListener startListener;

		ViewAnimatorBuilder(ViewAnimatorHelper vsh) {
			animator = ViewCompat.animate(vsh.view);
			helper = vsh;
			// Each new builder for a view sets its listener on that view's animator, replacing any
			// listener an earlier builder set.
			animator.setListener(new ViewAnimatorListener(this));
		}



		// Starts the other view's animation after this animator's start delay.
		public ViewAnimatorBuilder andAnimate(View v) {
			ViewAnimatorHelper addVsh = new ViewAnimatorHelper(v);
			addVsh.animate().setStartDelay(animator.getStartDelay());
			return addVsh.animate();
		}



		public ViewAnimatorBuilder setDuration(long duration) {
			animator.setDuration(duration);
			return this;
		}


		public ViewAnimatorBuilder setStartListener(OnStartListener startListener) {
			this.startListener = startListener;
			return this;
		}

		public ViewAnimatorBuilder setStartDelay(long time) {
			animator.setStartDelay(time);
			return this;
		}



		public ViewAnimatorBuilder alpha(float val) {
			animator.alpha(val);
			return this;
		}

		/**
		 * Sets the current alpha to val at once, then animates to val2; (0f, 1f) makes the view
		 * fully transparent and fades it in.
		 */
		public ViewAnimatorBuilder alphaAndAlphaValue(float val, float val2) {
			helper.setAlphaValue(val);
			return alpha(val2);
		}

	}

	static class ViewAnimatorListener implements ViewPropertyAnimatorListener {
		ViewAnimatorBuilder builder;
		public ViewAnimatorListener(ViewAnimatorBuilder builder) {
			this.builder = builder;
		}
		@Override
		public void onAnimationCancel(View view) {
		}
		@Override
		public void onAnimationEnd(View view) {
		}
		@Override
		public void onAnimationStart(View view) {
			// Only the start event is forwarded; cancel and end are ignored.
			if (builder != null && builder.startListener != null) {
				builder.startListener.onStart();
			}
		}
	}

}
