/*
 * Holds typed references to a follow-user details row: the root RelativeLayout, a follow button, a
 * profile image, and two text views for the username and its status. inflate builds the row,
 * attaches it to a parent if asked, and passes it to bind. bind resolves the four children by ID
 * in order and either builds the holder or throws NullPointerException naming the first missing
 * ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class FollowUserDetailsItemBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final Button followButton;

  @NonNull
  public final ImageView followProfilePic;

  @NonNull
  public final EvrorexTextViewHindRegular followUsername;

  @NonNull
  public final EvrorexTextViewHindRegular followUsernameStatus;

  @NonNull
  public final RelativeLayout rootLayout;

  private FollowUserDetailsItemBinding(@NonNull RelativeLayout root, @NonNull Button followButton,
      @NonNull ImageView followProfilePic, @NonNull EvrorexTextViewHindRegular followUsername,
      @NonNull EvrorexTextViewHindRegular followUsernameStatus,
      @NonNull RelativeLayout rootLayout) {
    this.root = root;
    this.followButton = followButton;
    this.followProfilePic = followProfilePic;
    this.followUsername = followUsername;
    this.followUsernameStatus = followUsernameStatus;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FollowUserDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.follow_user_details_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowUserDetailsItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set again before every lookup, so after a break it still holds the ID that failed. For
    // example, if follow_button is present but follow_profile_pic is not, the message names
    // follow_profile_pic and the later views are never searched.
    missingId: {
      id = R.id.follow_button;
      Button followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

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

      id = R.id.follow_username_status;
      EvrorexTextViewHindRegular followUsernameStatus = ViewBindings.findChildViewById(rootView, id);
      if (followUsernameStatus == null) {
        break missingId;
      }

      // rootLayout is the root view cast, not a child lookup, so it needs no ID check and is the
      // same view that getRoot returns.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new FollowUserDetailsItemBinding((RelativeLayout) rootView, followButton,
          followProfilePic, followUsername, followUsernameStatus, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
