/*
 * Holds typed references to the views of the activity_followlist layout so callers skip repeated
 * id lookups. Both inflate overloads load that layout and pass its root to bind. bind can also be
 * called directly on a view that is already inflated. bind looks up seven required child views by
 * id in a fixed order and then builds the instance through the private constructor. The first
 * lookup that fails ends the search with an exception, so a returned binding never holds a null
 * field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;
import androidx.viewbinding.ViewBindings;

public final class FollowListBinding {
  /**
   * The inflated root itself, kept private and handed out through getRoot; every public field is a
   * view found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final EvrorexTextViewHindSemiBold followText;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final RecyclerView followList;

  @NonNull
  public final View shadowView;

  @NonNull
  public final Toolbar toolbar;

  private FollowListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull RelativeLayout contentLayout, @NonNull EvrorexTextViewHindSemiBold followText,
      @NonNull FrameLayout progressLayout, @NonNull RecyclerView followList,
      @NonNull View shadowView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.followText = followText;
    this.progressLayout = progressLayout;
    this.followList = followList;
    this.shadowView = shadowView;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static FollowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params and attachment is always false here, so inflate
    // returns the layout root rather than the parent; the addView below attaches it when the
    // caller asks.
    View root = inflater.inflate(R.layout.activity_followlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to the single error path after it, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.follow_text;
      EvrorexTextViewHindSemiBold followText = ViewBindings.findChildViewById(rootView, id);
      if (followText == null) {
        break missingId;
      }

      id = R.id.frameProgressLayout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.list_follow;
      RecyclerView followList = ViewBindings.findChildViewById(rootView, id);
      if (followList == null) {
        break missingId;
      }

      id = R.id.shadow_view;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; the cast assumes the layout root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new FollowListBinding((RelativeLayout) rootView, backButton, contentLayout,
          followText, progressLayout, followList, shadowView, toolbar);
    }
    // Example: if back is found but content_layout is not, id still equals R.id.content_layout,
    // and the message ends with that resource's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
