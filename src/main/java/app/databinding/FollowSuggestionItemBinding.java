/*
 * Holds typed references to a follow-suggestion row: its root RelativeLayout plus the profile
 * image and username text view inside it. inflate creates the row from its layout, attaches it if
 * asked, and passes it to bind. bind looks up the two children by ID and throws, naming the first
 * one it cannot find.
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

public final class FollowSuggestionItemBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView followProfilePic;

  @NonNull
  public final EvrorexTextViewHindRegular followUsername;

  @NonNull
  public final RelativeLayout rootLayout;

  private FollowSuggestionItemBinding(@NonNull RelativeLayout root,
      @NonNull ImageView followProfilePic, @NonNull EvrorexTextViewHindRegular followUsername,
      @NonNull RelativeLayout rootLayout) {
    this.root = root;
    this.followProfilePic = followProfilePic;
    this.followUsername = followUsername;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FollowSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated with attachToParent false so the root can be returned and bound. When
    // asked, it is added to parent afterwards.
    View root = inflater.inflate(R.layout.follow_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowSuggestionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.follow_profile_pic;
      ImageView followProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (followProfilePic == null) {
        break missingId;
      }

      id = R.id.follow_username;
      EvrorexTextViewHindRegular followUsername = ViewBindings.findChildViewById(rootView, id);
      if (followUsername == null) {
        break missingId;
      }

      // The root itself serves as rootLayout, so root and rootLayout point to the same view. The
      // cast runs only after both child lookups succeed.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new FollowSuggestionItemBinding((RelativeLayout) rootView, followProfilePic,
          followUsername, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
