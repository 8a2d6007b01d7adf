/*
 * Maps the activity_hash_tag_new layout to typed fields. That layout includes an AppBarLayout, a
 * CollapsingToolbarLayout, a CoordinatorLayout, a RecyclerView, two buttons and a progress frame.
 * The inflate overloads load the layout and pass its root to bind. bind checks fifteen required
 * child ids one after another and builds the binding only when all are present. Otherwise it
 * throws a NullPointerException naming the first missing id, so callers never see a binding with
 * null views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;
import androidx.viewbinding.ViewBindings;

public final class HashTagNewBinding {
  /**
   * The layout root; the cast in bind requires it to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView backButton;

  /**
   * Found by R.id.btnScrollToTop.
   */
  @NonNull
  public final Button scrollToTopButton;

  /**
   * Shares R.id.contentLayout with GetStartedClipsBinding but is a LinearLayout here; each binding
   * takes the view type from its own layout, so the two fields are not interchangeable.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Found by R.id.coordinateLayout, whose spelling differs from the field name.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Button followButton;

  @NonNull
  public final LinearLayout followLayout;

  @NonNull
  public final FrameLayout progressLayout;

  /**
   * Found by R.id.layoutBack; it is a separate LinearLayout from the ImageView held in backButton.
   */
  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final EvrorexTextViewHindSemiBold nickNameText;

  /**
   * A second, separate view from nickNameText, found by R.id.nick_name_toolbar; writing to one
   * does not change the other.
   */
  @NonNull
  public final EvrorexTextViewHindSemiBold toolbarNickNameText;

  @NonNull
  public final TextView noClipsFoundText;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Private, so the only way to get an instance is through bind after every view has been found.
   */
  private HashTagNewBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageView backButton, @NonNull Button scrollToTopButton,
      @NonNull LinearLayout contentLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Button followButton, @NonNull LinearLayout followLayout,
      @NonNull FrameLayout progressLayout, @NonNull LinearLayout backLayout,
      @NonNull EvrorexTextViewHindSemiBold nickNameText,
      @NonNull EvrorexTextViewHindSemiBold toolbarNickNameText,
      @NonNull TextView noClipsFoundText, @NonNull ImageView notificationIcon,
      @NonNull RecyclerView recyclerView, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backButton = backButton;
    this.scrollToTopButton = scrollToTopButton;
    this.contentLayout = contentLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.followButton = followButton;
    this.followLayout = followLayout;
    this.progressLayout = progressLayout;
    this.backLayout = backLayout;
    this.nickNameText = nickNameText;
    this.toolbarNickNameText = toolbarNickNameText;
    this.noClipsFoundText = noClipsFoundText;
    this.notificationIcon = notificationIcon;
    this.recyclerView = recyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent shortcut; the root is neither given container layout params nor attached.
   */
  @NonNull
  public static HashTagNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HashTagNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off in this call so that inflate returns the inflated root rather than
    // the parent; the explicit addView attaches only when requested.
    View root = inflater.inflate(R.layout.activity_hash_tag_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HashTagNewBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the error path below, and id keeps the value
    // that failed.
    missingId: {
      // Lookups run in this fixed order, and only the first absent id is reported, even if later
      // ones are missing too.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnScrollToTop;
      Button scrollToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopButton == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.coordinateLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.follow_button;
      Button followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.follow_layout;
      LinearLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.frameProgressLayout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.nick_name;
      EvrorexTextViewHindSemiBold nickNameText = ViewBindings.findChildViewById(rootView, id);
      if (nickNameText == null) {
        break missingId;
      }

      id = R.id.nick_name_toolbar;
      EvrorexTextViewHindSemiBold toolbarNickNameText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNickNameText == null) {
        break missingId;
      }

      id = R.id.no_clips_found;
      TextView noClipsFoundText = ViewBindings.findChildViewById(rootView, id);
      if (noClipsFoundText == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all fifteen views were found; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new HashTagNewBinding((RelativeLayout) rootView, appBar, backButton, scrollToTopButton,
          contentLayout, coordinatorLayout, followButton, followLayout, progressLayout, backLayout,
          nickNameText, toolbarNickNameText, noClipsFoundText, notificationIcon, recyclerView,
          toolbarLayout);
    }
    // Example: if app_bar and back exist but btnScrollToTop does not, id equals
    // R.id.btnScrollToTop, and the message names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
