/*
 * Inflates the activity_how_to_post_clip layout, or wraps a copy that is already inflated, and
 * exposes its close button, heading text, three step rows and view pager as typed fields. Both
 * inflate overloads end in bind. bind looks up each required child by id and either builds the
 * immutable holder or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

import androidx.viewbinding.ViewBindings;

public final class HowToPostClipBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final EvrorexTextViewHindSemiBold howToPostText;

  @NonNull
  public final LinearLayout layoutStep1;

  @NonNull
  public final LinearLayout layoutStep2;

  @NonNull
  public final LinearLayout layoutStep3;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Arguments are positional and the three step rows share a type, so swapping them in a call
   * still compiles but binds the wrong rows.
   */
  private HowToPostClipBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeButton,
      @NonNull EvrorexTextViewHindSemiBold howToPostText, @NonNull LinearLayout layoutStep1,
      @NonNull LinearLayout layoutStep2, @NonNull LinearLayout layoutStep3,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.howToPostText = howToPostText;
    this.layoutStep1 = layoutStep1;
    this.layoutStep2 = layoutStep2;
    this.layoutStep3 = layoutStep3;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HowToPostClipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HowToPostClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching so the inflater can build matching layout params;
    // attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_how_to_post_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HowToPostClipBinding bind(@NonNull View rootView) {
    // The id is recorded before each lookup so a missing view can be named in the error.
    int id;
    // Lookups run in this order and stop at the first null. For example, if closeHowToPost exists
    // but howToPostViewPager does not, id still holds the pager id at the break, and the lay1
    // through txtHowToPost lookups never run.
    missingId: {
      id = R.id.closeHowToPost;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.howToPostViewPager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.lay1;
      LinearLayout layoutStep1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutStep1 == null) {
        break missingId;
      }

      id = R.id.lay2;
      LinearLayout layoutStep2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutStep2 == null) {
        break missingId;
      }

      id = R.id.lay3;
      LinearLayout layoutStep3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutStep3 == null) {
        break missingId;
      }

      id = R.id.txtHowToPost;
      EvrorexTextViewHindSemiBold howToPostText = (EvrorexTextViewHindSemiBold) ViewBindings.findChildViewById(rootView, id);
      if (howToPostText == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose top view is not a RelativeLayout throws
      // ClassCastException here rather than the missing-view error.
      return new HowToPostClipBinding((RelativeLayout) rootView, closeButton, howToPostText,
          layoutStep1, layoutStep2, layoutStep3, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
