/*
 * Wraps a view that was inflated elsewhere, since bind is the only entry point. The view is a
 * LinearLayout holding two TextViews, two info ImageViews and two RelativeLayouts. bind looks up
 * six child ids in a fixed order and throws a NullPointerException naming the first one that is
 * absent. Only after every lookup succeeds does bind cast the root, which is stored twice:
 * privately as rootView and publicly as container.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrorex.edzter.R;
import androidx.viewbinding.ViewBindings;

public final class PostClipsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the private rootView: bind passes the one root, cast to LinearLayout, for
   * both arguments.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView imgPostClips;

  @NonNull
  public final TextView imgSaveToClips;

  @NonNull
  public final ImageView info;

  @NonNull
  public final ImageView info1;

  @NonNull
  public final RelativeLayout layoutPostClips;

  @NonNull
  public final RelativeLayout layoutSaveToClips;

  /**
   * The parameter order differs from the field order, with container last, so a call must match
   * this signature rather than the field list.
   */
  private PostClipsBinding(@NonNull LinearLayout rootView, @NonNull TextView imgPostClips,
      @NonNull TextView imgSaveToClips, @NonNull ImageView info, @NonNull ImageView info1,
      @NonNull RelativeLayout layoutPostClips, @NonNull RelativeLayout layoutSaveToClips,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.imgPostClips = imgPostClips;
    this.imgSaveToClips = imgSaveToClips;
    this.info = info;
    this.info1 = info1;
    this.layoutPostClips = layoutPostClips;
    this.layoutSaveToClips = layoutSaveToClips;
    this.container = container;
  }

  @NonNull
  public static PostClipsBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block, leaving id at the value that was not found.
    missingId: {
      id = R.id.imgPostClips;
      TextView imgPostClips = ViewBindings.findChildViewById(rootView, id);
      if (imgPostClips == null) {
        break missingId;
      }

      id = R.id.imgSaveToClips;
      TextView imgSaveToClips = ViewBindings.findChildViewById(rootView, id);
      if (imgSaveToClips == null) {
        break missingId;
      }

      // The info view's id, from the app's own R class.
      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info1;
      ImageView info1 = ViewBindings.findChildViewById(rootView, id);
      if (info1 == null) {
        break missingId;
      }

      id = R.id.layoutPostClips;
      RelativeLayout layoutPostClips = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostClips == null) {
        break missingId;
      }

      id = R.id.layoutSaveToClips;
      RelativeLayout layoutSaveToClips = ViewBindings.findChildViewById(rootView, id);
      if (layoutSaveToClips == null) {
        break missingId;
      }

      // The cast comes only after all six lookups have succeeded, so a missing id is reported
      // before a root of the wrong type would fail with ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      return new PostClipsBinding((LinearLayout) rootView, imgPostClips, imgSaveToClips, info,
          info1, layoutPostClips, layoutSaveToClips, container);
    }
    // Example: if imgPostClips and imgSaveToClips are found but info is not, id equals R.id.info,
    // and the message names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
