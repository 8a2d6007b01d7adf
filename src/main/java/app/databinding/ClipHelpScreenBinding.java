/*
 * Gives typed references to the six required child views of the clip-help layout and its
 * RelativeLayout root. inflate builds the tree and passes it to bind, which can also wrap a tree
 * the caller already has. bind resolves the ids in order and builds the binding only when every
 * one is found, otherwise throwing with the first missing id's name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class ClipHelpScreenBinding {
  /**
   * Exposed only through getRoot. bind casts the passed view to RelativeLayout to fill it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EvrorexTextViewHindRegular awesomeProfileText;

  @NonNull
  public final EvrorexTextViewHindSemiBold awesomeText;

  @NonNull
  public final RecyclerView clipsHelpList;

  @NonNull
  public final EvrorexTextViewHindSemiBold closeText;

  @NonNull
  public final Button postingButton;

  @NonNull
  public final EvrorexTextViewHindSemiBold whatsNext;

  /**
   * Called only by bind after all six lookups have returned non-null.
   */
  private ClipHelpScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull EvrorexTextViewHindRegular awesomeProfileText,
      @NonNull EvrorexTextViewHindSemiBold awesomeText, @NonNull RecyclerView clipsHelpList,
      @NonNull EvrorexTextViewHindSemiBold closeText, @NonNull Button postingButton,
      @NonNull EvrorexTextViewHindSemiBold whatsNext) {
    this.rootView = rootView;
    this.awesomeProfileText = awesomeProfileText;
    this.awesomeText = awesomeText;
    this.clipsHelpList = clipsHelpList;
    this.closeText = closeText;
    this.postingButton = postingButton;
    this.whatsNext = whatsNext;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipHelpScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing. The caller adds getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClipHelpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params to the inflated root. attachToParent true with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_clip_help_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is searched among rootView's descendants at any depth, and rootView itself never
   * matches.
   */
  @NonNull
  public static ClipHelpScreenBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // id is overwritten before every lookup, so a break leaves it naming the first absent view.
      // If awesome_text is missing, for instance, clips_help_list and the rest are never checked.
      id = R.id.awesome_profile_text;
      EvrorexTextViewHindRegular awesomeProfileText = ViewBindings.findChildViewById(rootView, id);
      if (awesomeProfileText == null) {
        break missingId;
      }

      id = R.id.awesome_text;
      EvrorexTextViewHindSemiBold awesomeText = ViewBindings.findChildViewById(rootView, id);
      if (awesomeText == null) {
        break missingId;
      }

      id = R.id.clips_help_list;
      RecyclerView clipsHelpList = ViewBindings.findChildViewById(rootView, id);
      if (clipsHelpList == null) {
        break missingId;
      }

      // The resource id is close while the field is closeText, so the layout must keep the id
      // close.
      id = R.id.close;
      EvrorexTextViewHindSemiBold closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.posting_button;
      Button postingButton = ViewBindings.findChildViewById(rootView, id);
      if (postingButton == null) {
        break missingId;
      }

      id = R.id.whats_next;
      EvrorexTextViewHindSemiBold whatsNext = ViewBindings.findChildViewById(rootView, id);
      if (whatsNext == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, even after all children
      // were found.
      return new ClipHelpScreenBinding((RelativeLayout) rootView, awesomeProfileText, awesomeText,
          clipsHelpList, closeText, postingButton, whatsNext);
    }
    // Gives the resource's package:type/entry name for the message rather than the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
