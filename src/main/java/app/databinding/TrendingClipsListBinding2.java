/*
 * Inflates or wraps the activity_trending_clips_list layout and exposes its back button,
 * scroll-to-top button, status text, progress bar, three lists and their containers as typed
 * fields. Both inflate overloads go through bind, which resolves the children in a fixed order and
 * hands them to a constructor that only stores them. The root is exposed twice, through getRoot
 * and through the rootLayout field, and both refer to the same CoordinatorLayout instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

import androidx.viewbinding.ViewBindings;

public final class TrendingClipsListBinding2 {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backImage;

  /**
   * Bound from R.id.recyclerviewAvailableItems; selectedItemsList and trendingClipsList use the
   * matching Selected and Trending ids, and all three are RecyclerViews.
   */
  @NonNull
  public final RecyclerView availableItemsList;

  /**
   * The same object as rootView, not a child found by id; it is public so callers can use the root
   * without calling getRoot.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final Button scrollToTopButton;

  @NonNull
  public final RecyclerView selectedItemsList;

  @NonNull
  public final EvrorexTextViewHindRegular statusText;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RelativeLayout trendingClipsLayout;

  @NonNull
  public final RecyclerView trendingClipsList;

  @NonNull
  public final ProgressBar trendingClipsProgress;

  /**
   * The two CoordinatorLayout parameters and the three RecyclerView parameters share types, so the
   * compiler will not catch arguments in the wrong position; keep the call in bind aligned with
   * this order.
   */
  private TrendingClipsListBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backImage, @NonNull RecyclerView availableItemsList,
      @NonNull CoordinatorLayout rootLayout, @NonNull Button scrollToTopButton,
      @NonNull RecyclerView selectedItemsList, @NonNull EvrorexTextViewHindRegular statusText,
      @NonNull LinearLayout mainLayout, @NonNull RelativeLayout trendingClipsLayout,
      @NonNull RecyclerView trendingClipsList, @NonNull ProgressBar trendingClipsProgress) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.availableItemsList = availableItemsList;
    this.rootLayout = rootLayout;
    this.scrollToTopButton = scrollToTopButton;
    this.selectedItemsList = selectedItemsList;
    this.statusText = statusText;
    this.mainLayout = mainLayout;
    this.trendingClipsLayout = trendingClipsLayout;
    this.trendingClipsList = trendingClipsList;
    this.trendingClipsProgress = trendingClipsProgress;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendingClipsListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrendingClipsListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only because attachToRoot is false; attaching is done by hand
    // below and fails if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.activity_trending_clips_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendingClipsListBinding2 bind(@NonNull View rootView) {
    // The id is recorded before each lookup so a missing view can be named in the error.
    int id;
    // Lookups stop at the first null, and id still holds that view's id. For example, if
    // layoutMain is missing, the three list lookups, the container lookup and the remaining
    // lookups never run.
    missingId: {
      id = R.id.btnScrollToTop;
      Button scrollToTopButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopButton == null) {
        break missingId;
      }

      // This cast runs after the first lookup but before the rest, so a root that is not a
      // CoordinatorLayout throws ClassCastException here once btnScrollToTop has been found.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = R.id.imgBackNavigation;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.layoutMain;
      LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.recyclerviewAvailableItems;
      RecyclerView availableItemsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (availableItemsList == null) {
        break missingId;
      }

      id = R.id.recyclerviewSelectedItems;
      RecyclerView selectedItemsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (selectedItemsList == null) {
        break missingId;
      }

      id = R.id.recyclerviewTrendingClips;
      RecyclerView trendingClipsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (trendingClipsList == null) {
        break missingId;
      }

      id = R.id.trendingClipsListLayout;
      RelativeLayout trendingClipsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (trendingClipsLayout == null) {
        break missingId;
      }

      id = R.id.trendingClipsListProgress;
      ProgressBar trendingClipsProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (trendingClipsProgress == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      EvrorexTextViewHindRegular statusText = (EvrorexTextViewHindRegular) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // rootView is cast again for the first argument; since rootLayout is the same object, both
      // fields end up pointing at one view.
      return new TrendingClipsListBinding2((CoordinatorLayout) rootView, backImage,
          availableItemsList, rootLayout, scrollToTopButton, selectedItemsList, statusText,
          mainLayout, trendingClipsLayout, trendingClipsList, trendingClipsProgress);
    }
    // getResourceName converts the missing numeric id into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
