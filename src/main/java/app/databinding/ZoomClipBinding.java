/*
 * Inflates or wraps zoom_clip_layout and holds its close label and ZoomImageView. Unlike the other
 * layouts, it offers only the three-argument inflate. bind looks up both children, throws naming
 * the first one that is absent, and reuses the root as the container field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.ZoomImageView;

import androidx.viewbinding.ViewBindings;

public final class ZoomClipBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EvrorexTextViewHindRegular closeZoomView;

  /**
   * The same object as rootView, taken from the root itself rather than looked up by id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ZoomImageView imgZoomClip;

  private ZoomClipBinding(@NonNull RelativeLayout rootView,
      @NonNull EvrorexTextViewHindRegular closeZoomView, @NonNull RelativeLayout container,
      @NonNull ZoomImageView imgZoomClip) {
    this.rootView = rootView;
    this.closeZoomView = closeZoomView;
    this.container = container;
    this.imgZoomClip = imgZoomClip;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the branch below attaches the root and needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.zoom_clip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomClipBinding bind(@NonNull View rootView) {
    // The id is recorded before each lookup so a missing view can be named in the error.
    int id;
    // If closeZoomView is missing, the block exits with id holding that id, and imgZoomClip is
    // never looked up.
    missingId: {
      id = R.id.closeZoomView;
      EvrorexTextViewHindRegular closeZoomView = (EvrorexTextViewHindRegular) ViewBindings.findChildViewById(rootView, id);
      if (closeZoomView == null) {
        break missingId;
      }

      id = R.id.imgZoomClip;
      ZoomImageView imgZoomClip = (ZoomImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgZoomClip == null) {
        break missingId;
      }

      // The cast happens only after both children are found, so a root that is not a
      // RelativeLayout throws ClassCastException here, not the missing-view exception.
      RelativeLayout container = (RelativeLayout) rootView;

      // container is passed both as the root and as the container field, so the binding's two
      // references point to one view.
      return new ZoomClipBinding(container, closeZoomView, container, imgZoomClip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
