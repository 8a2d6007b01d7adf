/*
 * Wraps the views of the activity_user_clips_reader layout in one object with a typed, non-null
 * field per view, so callers reach them without their own lookups. The inflate methods build the
 * view tree and pass its root to bind. bind looks up each required view by id in a fixed order and
 * either returns a complete binding or throws on the first view it cannot find. An instance holds
 * only view references and keeps no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindBold;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class ActivityUserClipsReaderBinding {
  /**
   * Root view of the layout, reachable only through getRoot. bind casts the root to
   * CoordinatorLayout, so any other root type fails with a ClassCastException before an instance
   * exists.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView currentClipShare;

  @NonNull
  public final LinearLayout dummyView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout openReader;

  @NonNull
  public final EvrorexTextViewHindRegular progressTxt;

  @NonNull
  public final FrameLayout readerContentLayout;

  @NonNull
  public final FrameLayout readerProgreeLayout;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final LinearLayout shareUserClip;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final EvrorexTextViewHindBold txtMagazineName;

  @NonNull
  public final ViewPager userClipsViewPager;

  /**
   * Private so that bind is the only way to create an instance, which means every field has passed
   * bind's null checks.
   */
  private ActivityUserClipsReaderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView currentClipShare, @NonNull LinearLayout dummyView,
      @NonNull ImageView imgBack, @NonNull LinearLayout openReader,
      @NonNull EvrorexTextViewHindRegular progressTxt,
      @NonNull FrameLayout readerContentLayout, @NonNull FrameLayout readerProgreeLayout,
      @NonNull RelativeLayout shareLayout, @NonNull LinearLayout shareUserClip,
      @NonNull TextView txtDescription, @NonNull EvrorexTextViewHindBold txtMagazineName,
      @NonNull ViewPager userClipsViewPager) {
    this.rootView = rootView;
    this.currentClipShare = currentClipShare;
    this.dummyView = dummyView;
    this.imgBack = imgBack;
    this.openReader = openReader;
    this.progressTxt = progressTxt;
    this.readerContentLayout = readerContentLayout;
    this.readerProgreeLayout = readerProgreeLayout;
    this.shareLayout = shareLayout;
    this.shareUserClip = shareUserClip;
    this.txtDescription = txtDescription;
    this.txtMagazineName = txtMagazineName;
    this.userClipsViewPager = userClipsViewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a parent;
   * a caller that needs them must use the three-argument form.
   */
  @NonNull
  public static ActivityUserClipsReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserClipsReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, even when a parent is given. The parent then only
    // supplies layout parameters for the root, and any attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_user_clips_reader, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserClipsReaderBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed and the message below can name it.
    int id;
    missingId: {
      // Each id is stored before its lookup, so the order of these steps decides which view is
      // reported. If currentClipShare is found but dummy_view is not, id still equals
      // R.id.dummy_view when the break runs, and the message ends with id/dummy_view.
      id = R.id.currentClipShare;
      ImageView currentClipShare = ViewBindings.findChildViewById(rootView, id);
      if (currentClipShare == null) {
        break missingId;
      }

      id = R.id.dummy_view;
      LinearLayout dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.openReader;
      LinearLayout openReader = ViewBindings.findChildViewById(rootView, id);
      if (openReader == null) {
        break missingId;
      }

      id = R.id.progressTxt;
      EvrorexTextViewHindRegular progressTxt = ViewBindings.findChildViewById(rootView, id);
      if (progressTxt == null) {
        break missingId;
      }

      id = R.id.readerContentLayout;
      FrameLayout readerContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (readerContentLayout == null) {
        break missingId;
      }

      id = R.id.readerProgreeLayout;
      FrameLayout readerProgreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (readerProgreeLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      RelativeLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.shareUserClip;
      LinearLayout shareUserClip = ViewBindings.findChildViewById(rootView, id);
      if (shareUserClip == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtMagazineName;
      EvrorexTextViewHindBold txtMagazineName = ViewBindings.findChildViewById(rootView, id);
      if (txtMagazineName == null) {
        break missingId;
      }

      id = R.id.userClipsViewPager;
      ViewPager userClipsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (userClipsViewPager == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views.
      return new ActivityUserClipsReaderBinding((CoordinatorLayout) rootView, currentClipShare,
          dummyView, imgBack, openReader, progressTxt, readerContentLayout, readerProgreeLayout,
          shareLayout, shareUserClip, txtDescription, txtMagazineName, userClipsViewPager);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry for
    // the exception text. The failure is raised as a NullPointerException instead of returning a
    // partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
