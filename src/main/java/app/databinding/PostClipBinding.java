/*
 * Inflates or wraps the activity_post_clip layout and exposes its parts as typed fields: the
 * toolbar, the author row, the selected clip preview, the description editor, the hashtag
 * controls, the post-type row, a progress overlay, two action buttons and an included privacy
 * selector. Control flows from either inflate overload into bind. bind resolves each child by id
 * in a fixed sequence, turns the included selector into its own nested binding, and passes
 * everything to a constructor that only stores it. A missing view stops bind at the first absent
 * id and produces an exception that names it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.droid.nav.socialtag.SocialEditText;
import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindMedium;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

import androidx.viewbinding.ViewBindings;

public final class PostClipBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final Button btnPostClip;

  @NonNull
  public final Button btnSaveToClips;

  /**
   * Despite its name this is a text view, bound from R.id.btnHashTag; treat it as a clickable
   * label, not a Button.
   */
  @NonNull
  public final EvrorexTextViewHindRegular btnhashTag;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout layoutSelection;

  /**
   * A SocialEditText bound from R.id.edtDescription, so any tag handling it does is that widget's
   * own behaviour rather than something this binding adds.
   */
  @NonNull
  public final SocialEditText descriptionEdit;

  @NonNull
  public final LinearLayout postLayout;

  @NonNull
  public final EvrorexTextViewHindRegular postType;

  @NonNull
  public final ImageView postTypeImage;

  @NonNull
  public final LinearLayout postTypeLayout;

  @NonNull
  public final ImageView profilePic;

  @NonNull
  public final FrameLayout progressFrameLayout;

  @NonNull
  public final EvrorexTextViewHindRegular progressText;

  @NonNull
  public final RecyclerView recyclerViewHashTags;

  @NonNull
  public final ImageView selectedClipImage;

  /**
   * Holds a nested binding, not a raw view, so callers reach the selector's children through
   * selectPrivacy's own fields.
   */
  @NonNull
  public final PostClipsBinding selectPrivacy;

  /**
   * Kept as a plain View because bind does no cast for shadow_view; any view type with that id is
   * accepted.
   */
  @NonNull
  public final View shadowView;

  /**
   * A TextView bound from R.id.imgShareClip, so the id suggests an image but the code requires a
   * TextView.
   */
  @NonNull
  public final TextView shareClipText;

  @NonNull
  public final EvrorexTextViewHindSemiBold toolbarTitle;

  @NonNull
  public final EvrorexTextViewHindMedium username;

  /**
   * Twenty-one positional view arguments with many repeated types (four ImageViews, four
   * LinearLayouts, three Evrorex regular text views, two Buttons). The compiler cannot catch a
   * swap among same-typed neighbours, so any edit must keep this list and the call in bind
   * aligned.
   */
  private PostClipBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView backImage,
      @NonNull Button btnPostClip, @NonNull Button btnSaveToClips,
      @NonNull EvrorexTextViewHindRegular btnhashTag, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout layoutSelection, @NonNull SocialEditText descriptionEdit,
      @NonNull LinearLayout postLayout,
      @NonNull EvrorexTextViewHindRegular postType, @NonNull ImageView postTypeImage,
      @NonNull LinearLayout postTypeLayout, @NonNull ImageView profilePic,
      @NonNull FrameLayout progressFrameLayout,
      @NonNull EvrorexTextViewHindRegular progressText,
      @NonNull RecyclerView recyclerViewHashTags, @NonNull ImageView selectedClipImage,
      @NonNull PostClipsBinding selectPrivacy,
      @NonNull View shadowView, @NonNull TextView shareClipText,
      @NonNull EvrorexTextViewHindSemiBold toolbarTitle,
      @NonNull EvrorexTextViewHindMedium username) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.btnPostClip = btnPostClip;
    this.btnSaveToClips = btnSaveToClips;
    this.btnhashTag = btnhashTag;
    this.contentLayout = contentLayout;
    this.layoutSelection = layoutSelection;
    this.descriptionEdit = descriptionEdit;
    this.postLayout = postLayout;
    this.postType = postType;
    this.postTypeImage = postTypeImage;
    this.postTypeLayout = postTypeLayout;
    this.profilePic = profilePic;
    this.progressFrameLayout = progressFrameLayout;
    this.progressText = progressText;
    this.recyclerViewHashTags = recyclerViewHashTags;
    this.selectedClipImage = selectedClipImage;
    this.selectPrivacy = selectPrivacy;
    this.shadowView = shadowView;
    this.shareClipText = shareClipText;
    this.toolbarTitle = toolbarTitle;
    this.username = username;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostClipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root has no layout params from a container; it is up to the
    // caller to attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params, since attachToRoot is false;
    // attaching happens in the branch below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_post_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostClipBinding bind(@NonNull View rootView) {
    // The id is recorded before each lookup so a missing view can be named in the error.
    int id;
    // Ids are checked in the order written, each one recorded in id before its lookup. For
    // example, if imgBack and post_type were both absent, the block breaks at imgBack, so only
    // that id appears in the error and the later lookups are skipped.
    missingId: {
      id = R.id.btnHashTag;
      EvrorexTextViewHindRegular btnhashTag = (EvrorexTextViewHindRegular) ViewBindings.findChildViewById(rootView, id);
      if (btnhashTag == null) {
        break missingId;
      }

      id = R.id.btnPostClip;
      Button btnPostClip = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPostClip == null) {
        break missingId;
      }

      id = R.id.btnSaveToClips;
      Button btnSaveToClips = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSaveToClips == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.edtDescription;
      SocialEditText descriptionEdit = (SocialEditText) ViewBindings.findChildViewById(rootView, id);
      if (descriptionEdit == null) {
        break missingId;
      }

      id = R.id.frameProgressLayout;
      FrameLayout progressFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressFrameLayout == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.imgSelectedClip;
      ImageView selectedClipImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectedClipImage == null) {
        break missingId;
      }

      id = R.id.imgShareClip;
      TextView shareClipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareClipText == null) {
        break missingId;
      }

      id = R.id.layoutSelection;
      LinearLayout layoutSelection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSelection == null) {
        break missingId;
      }

      id = R.id.post_layout;
      LinearLayout postLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (postLayout == null) {
        break missingId;
      }

      id = R.id.post_type;
      EvrorexTextViewHindRegular postType = (EvrorexTextViewHindRegular) ViewBindings.findChildViewById(rootView, id);
      if (postType == null) {
        break missingId;
      }

      id = R.id.post_type_image;
      ImageView postTypeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (postTypeImage == null) {
        break missingId;
      }

      id = R.id.post_type_layout;
      LinearLayout postTypeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (postTypeLayout == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      ImageView profilePic = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      id = R.id.recyclerViewHashTags;
      RecyclerView recyclerViewHashTags = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHashTags == null) {
        break missingId;
      }

      id = R.id.select_privacy;
      // No cast is applied to the included view; its real type is checked only by the nested bind
      // call below.
      View selectPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (selectPrivacy == null) {
        break missingId;
      }
      // The nested bind runs before shadow_view, toolbar_title, txtProgress and username are
      // looked up, so a fault inside the included layout shows up before any later missing id here
      // is checked.
      PostClipsBinding selectPrivacyBinding = PostClipsBinding.bind(selectPrivacy);

      id = R.id.shadow_view;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      EvrorexTextViewHindSemiBold toolbarTitle = (EvrorexTextViewHindSemiBold) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.txtProgress;
      EvrorexTextViewHindRegular progressText = (EvrorexTextViewHindRegular) ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.username;
      EvrorexTextViewHindMedium username = (EvrorexTextViewHindMedium) ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all twenty child lookups succeed, so a
      // wrong root type throws ClassCastException rather than the missing-view error.
      return new PostClipBinding((CoordinatorLayout) rootView, backImage, btnPostClip,
          btnSaveToClips, btnhashTag, contentLayout, layoutSelection, descriptionEdit, postLayout,
          postType, postTypeImage, postTypeLayout, profilePic, progressFrameLayout, progressText,
          recyclerViewHashTags, selectedClipImage, selectPrivacyBinding, shadowView,
          shareClipText, toolbarTitle, username);
    }
    // The id left in id is the one whose lookup returned null; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
