/*
 * Inflates or wraps the activity_trending_clips_list_new layout and holds its back row, tab strip
 * and view pager. Either inflate overload passes the root to bind. bind checks the three ids in
 * turn, stores the views through the constructor, and throws naming the first id that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrorex.edzter.R;

import androidx.viewbinding.ViewBindings;

public final class TrendingClipsListNewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backLayout;

  /**
   * Bound from R.id.container, not from an id named pager.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabLayout;

  private TrendingClipsListNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backLayout, @NonNull ViewPager pager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendingClipsListNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrendingClipsListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the branch below attaches the root and needs parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_trending_clips_list_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendingClipsListNewBinding bind(@NonNull View rootView) {
    // The id is recorded before each lookup so a missing view can be named in the error.
    int id;
    // If the back view is missing, id still holds R.id.back, and the container and tabLayout
    // lookups never run.
    missingId: {
      // Here R.id.back is cast to LinearLayout, while another layout uses the same id for an
      // ImageView; the cast type depends on the layout being bound.
      id = R.id.back;
      LinearLayout backLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.container;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three children
      // have been found.
      return new TrendingClipsListNewBinding((LinearLayout) rootView, backLayout, pager, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
