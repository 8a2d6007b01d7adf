/*
 * Gives typed references to the trending-clips list layout. Its RelativeLayout root is also
 * exposed as container, and six child views are looked up below it. inflate creates the tree and
 * calls bind, which resolves the children in order. bind returns a binding only when all are
 * present, and otherwise throws with the first missing id's name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class TrendingClipsListBinding {
  /**
   * Returned by getRoot. It is the same object as container, since bind passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnScrollToTop;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout noFollowClipsFound;

  @NonNull
  public final RecyclerView recyclerviewTrendingClips;

  /**
   * A separate RelativeLayout found beneath the root. It can never be the same view as container,
   * because lookups skip the root itself.
   */
  @NonNull
  public final RelativeLayout trendingClipsListLayout;

  @NonNull
  public final ProgressBar trendingClipsListProgress;

  @NonNull
  public final EvrorexTextViewHindRegular txtStatus;

  /**
   * Only bind calls this, after all six lookups succeed.
   */
  private TrendingClipsListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnScrollToTop, @NonNull RelativeLayout container,
      @NonNull LinearLayout noFollowClipsFound, @NonNull RecyclerView recyclerviewTrendingClips,
      @NonNull RelativeLayout trendingClipsListLayout,
      @NonNull ProgressBar trendingClipsListProgress,
      @NonNull EvrorexTextViewHindRegular txtStatus) {
    this.rootView = rootView;
    this.btnScrollToTop = btnScrollToTop;
    this.container = container;
    this.noFollowClipsFound = noFollowClipsFound;
    this.recyclerviewTrendingClips = recyclerviewTrendingClips;
    this.trendingClipsListLayout = trendingClipsListLayout;
    this.trendingClipsListProgress = trendingClipsListProgress;
    this.txtStatus = txtStatus;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendingClipsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only feeds the root's layout params. attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_trending_clips_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves btnScrollToTop, casts the root to container, then resolves the remaining ids,
   * stopping at the first miss.
   */
  @NonNull
  public static TrendingClipsListBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnScrollToTop;
      Button btnScrollToTop = ViewBindings.findChildViewById(rootView, id);
      if (btnScrollToTop == null) {
        break missingId;
      }

      // container is the root itself, with no lookup. Because this cast sits between lookups, a
      // root that is not a RelativeLayout throws ClassCastException after btnScrollToTop is found
      // and before noFollowClipsFound is tried.
      RelativeLayout container = (RelativeLayout) rootView;

      // From here on, a break leaves id at the first view not found. For example, if the progress
      // bar is missing, id is R.id.trendingClipsListProgress and txtStatus is never checked.
      id = R.id.noFollowClipsFound;
      LinearLayout noFollowClipsFound = ViewBindings.findChildViewById(rootView, id);
      if (noFollowClipsFound == null) {
        break missingId;
      }

      id = R.id.recyclerviewTrendingClips;
      RecyclerView recyclerviewTrendingClips = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewTrendingClips == null) {
        break missingId;
      }

      id = R.id.trendingClipsListLayout;
      RelativeLayout trendingClipsListLayout = ViewBindings.findChildViewById(rootView, id);
      if (trendingClipsListLayout == null) {
        break missingId;
      }

      id = R.id.trendingClipsListProgress;
      ProgressBar trendingClipsListProgress = ViewBindings.findChildViewById(rootView, id);
      if (trendingClipsListProgress == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      EvrorexTextViewHindRegular txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The cast here repeats the one for container and cannot fail once that one succeeded.
      return new TrendingClipsListBinding((RelativeLayout) rootView, btnScrollToTop, container,
          noFollowClipsFound, recyclerviewTrendingClips, trendingClipsListLayout,
          trendingClipsListProgress, txtStatus);
    }
    // Turns the id left by the break into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
