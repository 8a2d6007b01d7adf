/*
 * Gives typed access to the views of the activity_get_started_clips layout. The layout includes
 * two EditText inputs, several image and text views, a card, a button, a toolbar and a progress
 * frame. The inflate overloads load the layout and pass its root to bind. bind finds twenty-five
 * required child views by id in a fixed order, then casts the root to RelativeLayout and calls the
 * private constructor. The first id that is not found stops the search and is named in a
 * NullPointerException, so no partly filled binding is ever returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindBold;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;
import androidx.viewbinding.ViewBindings;

public final class GetStartedClipsBinding {
  /**
   * The layout root, exposed only through getRoot; the public fields are views found under it by
   * id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout backLayout;

  /**
   * Found by R.id.bio; several fields here are named differently from their layout ids, so search
   * the layout by the id used in bind.
   */
  @NonNull
  public final EditText bioInput;

  @NonNull
  public final TextView bioImage;

  @NonNull
  public final RelativeLayout bioLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Found by R.id.edit_profiletxt.
   */
  @NonNull
  public final EvrorexTextViewHindSemiBold editProfileText;

  /**
   * Found by R.id.frameProgressLayout, the same id that the other screen bindings use for their
   * progress frame.
   */
  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final EvrorexTextViewHindBold getStartedClipsText;

  @NonNull
  public final CardView infoCard;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final EvrorexTextViewHindRegular nickNameContainText;

  @NonNull
  public final TextView nickNameImage;

  /**
   * Found by R.id.nick_name_txt, not by any id containing input.
   */
  @NonNull
  public final EditText nickNameInput;

  @NonNull
  public final RelativeLayout nicknameLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ImageView profileImageChoose;

  @NonNull
  public final EvrorexTextViewHindRegular progressText;

  /**
   * Found by R.id.relativeLayoutOpenCamera.
   */
  @NonNull
  public final RelativeLayout openCameraLayout;

  /**
   * Found by R.id.save_data.
   */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final View shadowView;

  @NonNull
  public final EvrorexTextViewHindRegular tellUsAboutText;

  /**
   * Found by R.id.temp_imageview.
   */
  @NonNull
  public final ImageView tempImage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Found by the short id R.id.txt.
   */
  @NonNull
  public final EvrorexTextViewHindRegular messageText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * each argument is stored unchanged in the field of the same name.
   */
  private GetStartedClipsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull RelativeLayout backLayout, @NonNull EditText bioInput, @NonNull TextView bioImage,
      @NonNull RelativeLayout bioLayout, @NonNull RelativeLayout contentLayout,
      @NonNull EvrorexTextViewHindSemiBold editProfileText, @NonNull FrameLayout progressLayout,
      @NonNull EvrorexTextViewHindBold getStartedClipsText, @NonNull CardView infoCard,
      @NonNull ImageView infoImage, @NonNull EvrorexTextViewHindRegular nickNameContainText,
      @NonNull TextView nickNameImage, @NonNull EditText nickNameInput,
      @NonNull RelativeLayout nicknameLayout, @NonNull ImageView profileImage,
      @NonNull ImageView profileImageChoose, @NonNull EvrorexTextViewHindRegular progressText,
      @NonNull RelativeLayout openCameraLayout, @NonNull Button saveButton,
      @NonNull View shadowView, @NonNull EvrorexTextViewHindRegular tellUsAboutText,
      @NonNull ImageView tempImage, @NonNull Toolbar toolbar,
      @NonNull EvrorexTextViewHindRegular messageText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backLayout = backLayout;
    this.bioInput = bioInput;
    this.bioImage = bioImage;
    this.bioLayout = bioLayout;
    this.contentLayout = contentLayout;
    this.editProfileText = editProfileText;
    this.progressLayout = progressLayout;
    this.getStartedClipsText = getStartedClipsText;
    this.infoCard = infoCard;
    this.infoImage = infoImage;
    this.nickNameContainText = nickNameContainText;
    this.nickNameImage = nickNameImage;
    this.nickNameInput = nickNameInput;
    this.nicknameLayout = nicknameLayout;
    this.profileImage = profileImage;
    this.profileImageChoose = profileImageChoose;
    this.progressText = progressText;
    this.openCameraLayout = openCameraLayout;
    this.saveButton = saveButton;
    this.shadowView = shadowView;
    this.tellUsAboutText = tellUsAboutText;
    this.tempImage = tempImage;
    this.toolbar = toolbar;
    this.messageText = messageText;
  }

  /**
   * Returns the same RelativeLayout that bind received; this is the view to hand to setContentView
   * or to add to a container.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment; the root is left without layout params from any
   * container.
   */
  @NonNull
  public static GetStartedClipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetStartedClipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off makes inflate return the layout root itself, which bind needs;
    // when attachToParent is true, the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_get_started_clips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that holds these ids, however it was inflated; it never inflates anything
   * itself.
   */
  @NonNull
  public static GetStartedClipsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below breaks out of this block on null, leaving id set to the id that failed,
    // so the code after the block can name it.
    missingId: {
      // The order of these lookups decides which id is reported when several are absent: only the
      // first missing one in this sequence appears in the message.
      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_layout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.bio;
      EditText bioInput = ViewBindings.findChildViewById(rootView, id);
      if (bioInput == null) {
        break missingId;
      }

      id = R.id.bio_image;
      TextView bioImage = ViewBindings.findChildViewById(rootView, id);
      if (bioImage == null) {
        break missingId;
      }

      id = R.id.bio_layout;
      RelativeLayout bioLayout = ViewBindings.findChildViewById(rootView, id);
      if (bioLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.edit_profiletxt;
      EvrorexTextViewHindSemiBold editProfileText = ViewBindings.findChildViewById(rootView, id);
      if (editProfileText == null) {
        break missingId;
      }

      id = R.id.frameProgressLayout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.get_started_clips;
      EvrorexTextViewHindBold getStartedClipsText = ViewBindings.findChildViewById(rootView, id);
      if (getStartedClipsText == null) {
        break missingId;
      }

      id = R.id.info_card;
      CardView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.info_image;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.nick_name_contain_txt;
      EvrorexTextViewHindRegular nickNameContainText = ViewBindings.findChildViewById(rootView, id);
      if (nickNameContainText == null) {
        break missingId;
      }

      id = R.id.nick_name_image;
      TextView nickNameImage = ViewBindings.findChildViewById(rootView, id);
      if (nickNameImage == null) {
        break missingId;
      }

      id = R.id.nick_name_txt;
      EditText nickNameInput = ViewBindings.findChildViewById(rootView, id);
      if (nickNameInput == null) {
        break missingId;
      }

      id = R.id.nickname_layout;
      RelativeLayout nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_image_choose;
      ImageView profileImageChoose = ViewBindings.findChildViewById(rootView, id);
      if (profileImageChoose == null) {
        break missingId;
      }

      id = R.id.progress_text;
      EvrorexTextViewHindRegular progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.relativeLayoutOpenCamera;
      RelativeLayout openCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (openCameraLayout == null) {
        break missingId;
      }

      id = R.id.save_data;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.shadow_view;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.tell_us_about;
      EvrorexTextViewHindRegular tellUsAboutText = ViewBindings.findChildViewById(rootView, id);
      if (tellUsAboutText == null) {
        break missingId;
      }

      id = R.id.temp_imageview;
      ImageView tempImage = ViewBindings.findChildViewById(rootView, id);
      if (tempImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt;
      EvrorexTextViewHindRegular messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups succeeded; the cast to RelativeLayout happens
      // here, so a root of another type fails with ClassCastException rather than the missing-view
      // error.
      return new GetStartedClipsBinding((RelativeLayout) rootView, backButton, backLayout,
          bioInput, bioImage, bioLayout, contentLayout, editProfileText, progressLayout,
          getStartedClipsText, infoCard, infoImage, nickNameContainText, nickNameImage, nickNameInput,
          nicknameLayout, profileImage, profileImageChoose, progressText, openCameraLayout,
          saveButton, shadowView, tellUsAboutText, tempImage, toolbar, messageText);
    }
    // Example: with back and back_layout present but bio absent, id holds R.id.bio, and the
    // exception message ends with its full resource name such as package:id/bio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
