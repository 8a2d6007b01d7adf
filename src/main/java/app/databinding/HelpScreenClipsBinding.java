/*
 * Binds the adapter_help_screen_clips layout: a RelativeLayout root, exposed also as container,
 * holding an ImageView with id help_clips and a text view with id help_clips_text.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class HelpScreenClipsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView helpClips;

  @NonNull
  public final EvrorexTextViewHindRegular helpClipsText;

  /**
   * Alias of rootView, assigned from the cast root in bind.
   */
  @NonNull
  public final RelativeLayout container;

  private HelpScreenClipsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView helpClips,
      @NonNull EvrorexTextViewHindRegular helpClipsText, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.helpClips = helpClips;
    this.helpClipsText = helpClipsText;
    this.container = container;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpScreenClipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout parameters only. Attaching is done afterwards when requested,
    // and then needs that parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_help_screen_clips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpScreenClipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.help_clips;
      ImageView helpClips = ViewBindings.findChildViewById(rootView, id);
      if (helpClips == null) {
        break missingId;
      }

      id = R.id.help_clips_text;
      EvrorexTextViewHindRegular helpClipsText = ViewBindings.findChildViewById(rootView, id);
      if (helpClipsText == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a missing child is reported before a wrong root
      // type would be.
      RelativeLayout container = (RelativeLayout) rootView;

      return new HelpScreenClipsBinding((RelativeLayout) rootView, helpClips, helpClipsText,
          container);
    }
    // id is R.id.help_clips or R.id.help_clips_text here, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
