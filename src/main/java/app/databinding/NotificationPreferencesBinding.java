/*
 * Inflates or wraps the activity_notification_preferences layout and holds typed references to its
 * back controls, content and toolbar rows, a progress bar, a scroll container, two preference
 * lists and two text views. The inflate overloads feed the new root into bind. bind resolves each
 * child by id in a fixed order, passes them to a private constructor that only stores them, and
 * throws on the first id that is absent. getRoot returns the CoordinatorLayout that was bound, so
 * callers can hand it to setContentView or add it to a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

import androidx.viewbinding.ViewBindings;

public final class NotificationPreferencesBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressBar ntfyPrefProgress;

  @NonNull
  public final RecyclerView notificationPrefsList;

  @NonNull
  public final NestedScrollView parentScrollView;

  @NonNull
  public final RecyclerView smsPrefsList;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final EvrorexTextViewHindRegular txtNoInternet;

  @NonNull
  public final EvrorexTextViewHindSemiBold txtTitle;

  /**
   * Parameter order differs from field declaration order, with parentScrollView before
   * notificationPrefsList. The two RecyclerViews share a type, so the call in bind must follow
   * this exact order or the lists end up swapped without a compile error.
   */
  private NotificationPreferencesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout backLayout,
      @NonNull LinearLayout contentLayout, @NonNull ProgressBar ntfyPrefProgress,
      @NonNull NestedScrollView parentScrollView, @NonNull RecyclerView notificationPrefsList,
      @NonNull RecyclerView smsPrefsList, @NonNull LinearLayout toolbarLayout,
      @NonNull EvrorexTextViewHindRegular txtNoInternet,
      @NonNull EvrorexTextViewHindSemiBold txtTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backLayout = backLayout;
    this.contentLayout = contentLayout;
    this.ntfyPrefProgress = ntfyPrefProgress;
    this.parentScrollView = parentScrollView;
    this.notificationPrefsList = notificationPrefsList;
    this.smsPrefsList = smsPrefsList;
    this.toolbarLayout = toolbarLayout;
    this.txtNoInternet = txtNoInternet;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here because attachToRoot is false; the manual addView
    // below then attaches it, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_notification_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPreferencesBinding bind(@NonNull View rootView) {
    // The id is recorded before each lookup so a missing view can be named in the error.
    int id;
    // Each id is assigned before its lookup and every failure breaks out of this block. If both
    // toolbar_layout and txtTitle were missing, the loop stops at toolbar_layout, so the message
    // names only that one.
    missingId: {
      id = R.id.back;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      LinearLayout backLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ntfyPrefProgress;
      ProgressBar ntfyPrefProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (ntfyPrefProgress == null) {
        break missingId;
      }

      id = R.id.parentScrollView;
      NestedScrollView parentScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (parentScrollView == null) {
        break missingId;
      }

      id = R.id.recyclerViewNotfnPref;
      RecyclerView notificationPrefsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (notificationPrefsList == null) {
        break missingId;
      }

      id = R.id.recyclerViewSMSPref;
      RecyclerView smsPrefsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (smsPrefsList == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.txtNoInternet;
      EvrorexTextViewHindRegular txtNoInternet = (EvrorexTextViewHindRegular) ViewBindings.findChildViewById(rootView, id);
      if (txtNoInternet == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      EvrorexTextViewHindSemiBold txtTitle = (EvrorexTextViewHindSemiBold) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout here; a layout with a different top-level type fails
      // with ClassCastException even though every child was found.
      return new NotificationPreferencesBinding((CoordinatorLayout) rootView, backButton,
          backLayout, contentLayout, ntfyPrefProgress, parentScrollView, notificationPrefsList,
          smsPrefsList, toolbarLayout, txtNoInternet, txtTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
