/*
 * Gives typed access to the views of the activity_clip_profile_new layout. Both inflate methods
 * build the view tree and hand its root to bind. bind finds each required child by id, in field
 * order, and passes them all to the private constructor; getRoot then returns the root. A single
 * missing id stops binding with a NullPointerException that names that id, so this class and the
 * layout must change together. The binding holds only final view references and no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindBold;
import com.evrorex.edzter.views.EvrorexTextViewHindMedium;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class ClipProfileBinding {
  /**
   * The root of the bound tree. It is the same object as coordinatorLayout, because bind casts the
   * same root view for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView adapterRow;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button btnScrollToTop;

  /**
   * Not looked up by id. bind assigns the root view itself here, so this field is always the
   * object getRoot returns and can never trigger the missing-view error.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Button createButton;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final Button followButton;

  @NonNull
  public final LinearLayout followLayout;

  @NonNull
  public final EvrorexTextViewHindSemiBold followersCountText;

  @NonNull
  public final LinearLayout followersLayout;

  @NonNull
  public final EvrorexTextViewHindRegular followersText;

  @NonNull
  public final EvrorexTextViewHindSemiBold followingCountText;

  @NonNull
  public final LinearLayout followingLayout;

  @NonNull
  public final EvrorexTextViewHindRegular followingText;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final FrameLayout frameProgressLayout;

  @NonNull
  public final FrameLayout frameTxtStatusLayout;

  /**
   * Typed as plain View, so any view class with the gold_line id satisfies bind without a cast
   * failure.
   */
  @NonNull
  public final View goldLine;

  @NonNull
  public final ImageView imgGallery;

  @NonNull
  public final RelativeLayout layoutBack;

  @NonNull
  public final EvrorexTextViewHindSemiBold likesCountText;

  @NonNull
  public final EvrorexTextViewHindRegular likesText;

  @NonNull
  public final EvrorexTextViewHindBold nickName;

  @NonNull
  public final EvrorexTextViewHindMedium nickNameBio;

  @NonNull
  public final ImageView notificationIcon;

  /**
   * Declared as a RelativeLayout, not a Button. The view under post_button must be a
   * RelativeLayout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout postButton;

  @NonNull
  public final RelativeLayout postIcon;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final LinearLayout profileLayout;

  @NonNull
  public final TabLayout profileTabLayout;

  /**
   * This is the androidx.viewpager ViewPager, so the layout must use that class under
   * profileViewPager for the assignment in bind to succeed.
   */
  @NonNull
  public final ViewPager profileViewPager;

  @NonNull
  public final RelativeLayout sectionParentLayout;

  /**
   * Like goldLine and tabUnderView, this is typed only as View, so bind imposes no class on it.
   */
  @NonNull
  public final View shadowView;

  @NonNull
  public final View tabUnderView;

  @NonNull
  public final EvrorexTextViewHindSemiBold title;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final EvrorexTextViewHindRegular txtStatus;

  @NonNull
  public final EvrorexTextViewHindRegular viewAll;

  @NonNull
  public final EvrorexTextViewHindSemiBold whoFollow;

  /**
   * Private, so bind is the only way to create a binding. The constructor only stores the
   * references and checks nothing; bind has already rejected every null.
   */
  private ClipProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView adapterRow, @NonNull AppBarLayout appBar, @NonNull ImageView back,
      @NonNull Button btnScrollToTop, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Button createButton, @NonNull ImageView editButton, @NonNull Button followButton,
      @NonNull LinearLayout followLayout, @NonNull EvrorexTextViewHindSemiBold followersCountText,
      @NonNull LinearLayout followersLayout, @NonNull EvrorexTextViewHindRegular followersText,
      @NonNull EvrorexTextViewHindSemiBold followingCountText, @NonNull LinearLayout followingLayout,
      @NonNull EvrorexTextViewHindRegular followingText, @NonNull FrameLayout frame,
      @NonNull FrameLayout frameProgressLayout, @NonNull FrameLayout frameTxtStatusLayout,
      @NonNull View goldLine, @NonNull ImageView imgGallery, @NonNull RelativeLayout layoutBack,
      @NonNull EvrorexTextViewHindSemiBold likesCountText,
      @NonNull EvrorexTextViewHindRegular likesText, @NonNull EvrorexTextViewHindBold nickName,
      @NonNull EvrorexTextViewHindMedium nickNameBio, @NonNull ImageView notificationIcon,
      @NonNull RelativeLayout postButton, @NonNull RelativeLayout postIcon,
      @NonNull ImageView profileImage, @NonNull LinearLayout profileLayout,
      @NonNull TabLayout profileTabLayout, @NonNull ViewPager profileViewPager,
      @NonNull RelativeLayout sectionParentLayout, @NonNull View shadowView,
      @NonNull View tabUnderView, @NonNull EvrorexTextViewHindSemiBold title,
      @NonNull LinearLayout titleLayout, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull EvrorexTextViewHindRegular txtStatus, @NonNull EvrorexTextViewHindRegular viewAll,
      @NonNull EvrorexTextViewHindSemiBold whoFollow) {
    this.rootView = rootView;
    this.adapterRow = adapterRow;
    this.appBar = appBar;
    this.back = back;
    this.btnScrollToTop = btnScrollToTop;
    this.coordinatorLayout = coordinatorLayout;
    this.createButton = createButton;
    this.editButton = editButton;
    this.followButton = followButton;
    this.followLayout = followLayout;
    this.followersCountText = followersCountText;
    this.followersLayout = followersLayout;
    this.followersText = followersText;
    this.followingCountText = followingCountText;
    this.followingLayout = followingLayout;
    this.followingText = followingText;
    this.frame = frame;
    this.frameProgressLayout = frameProgressLayout;
    this.frameTxtStatusLayout = frameTxtStatusLayout;
    this.goldLine = goldLine;
    this.imgGallery = imgGallery;
    this.layoutBack = layoutBack;
    this.likesCountText = likesCountText;
    this.likesText = likesText;
    this.nickName = nickName;
    this.nickNameBio = nickNameBio;
    this.notificationIcon = notificationIcon;
    this.postButton = postButton;
    this.postIcon = postIcon;
    this.profileImage = profileImage;
    this.profileLayout = profileLayout;
    this.profileTabLayout = profileTabLayout;
    this.profileViewPager = profileViewPager;
    this.sectionParentLayout = sectionParentLayout;
    this.shadowView = shadowView;
    this.tabUnderView = tabUnderView;
    this.title = title;
    this.titleLayout = titleLayout;
    this.toolbarLayout = toolbarLayout;
    this.txtStatus = txtStatus;
    this.viewAll = viewAll;
    this.whoFollow = whoFollow;
  }

  /**
   * Returns the CoordinatorLayout root passed to bind. After an inflate call with attachToParent
   * true, this is the child just added to parent, not parent itself.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with a null parent and no attaching. The root is
   * therefore inflated without a parent to build its layout params from.
   */
  @NonNull
  public static ClipProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent,
   * parent.addView throws NullPointerException after the tree has already been inflated.
   */
  @NonNull
  public static ClipProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false so that inflate returns the new root rather than parent. parent is still
    // supplied so LayoutInflater can build the root's layout params for that container.
    View root = inflater.inflate(R.layout.activity_clip_profile_new, parent, false);
    // Adding the root by hand gives the same tree that attaching during inflation would, while
    // keeping root, not parent, as the view handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only beneath rootView's direct children, never rootView itself. Any id that is absent
   * stops binding, and the error names the first absent id in lookup order. For example, with both
   * back and title missing, the message names back, because back is looked up earlier.
   */
  @NonNull
  public static ClipProfileBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so the throw after the block can read the last id
    // assigned.
    int id;
    // A break anywhere in this block jumps past the final return, straight to building the error
    // message.
    missingId: {
      id = R.id.adapter_row;
      // findChildViewById walks the direct children in order and returns the first match in their
      // subtrees, so with duplicate ids the view under the earliest child wins. A view of a
      // different class under this id makes the assignment throw ClassCastException here.
      RecyclerView adapterRow = ViewBindings.findChildViewById(rootView, id);
      if (adapterRow == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnScrollToTop;
      Button btnScrollToTop = ViewBindings.findChildViewById(rootView, id);
      if (btnScrollToTop == null) {
        break missingId;
      }

      // Taken by cast, not by lookup, because findChildViewById never matches the root itself. A
      // root that is not a CoordinatorLayout throws ClassCastException at this point, before the
      // remaining lookups run.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // From here on the sequence continues unchanged: assign id, look the view up, break on null.
      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      ImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.follow_button;
      Button followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.follow_layout;
      LinearLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.followers_count_text;
      EvrorexTextViewHindSemiBold followersCountText = ViewBindings.findChildViewById(rootView, id);
      if (followersCountText == null) {
        break missingId;
      }

      id = R.id.followers_layout;
      LinearLayout followersLayout = ViewBindings.findChildViewById(rootView, id);
      if (followersLayout == null) {
        break missingId;
      }

      id = R.id.followers_text;
      EvrorexTextViewHindRegular followersText = ViewBindings.findChildViewById(rootView, id);
      if (followersText == null) {
        break missingId;
      }

      id = R.id.following_count_text;
      EvrorexTextViewHindSemiBold followingCountText = ViewBindings.findChildViewById(rootView, id);
      if (followingCountText == null) {
        break missingId;
      }

      id = R.id.following_layout;
      LinearLayout followingLayout = ViewBindings.findChildViewById(rootView, id);
      if (followingLayout == null) {
        break missingId;
      }

      id = R.id.following_text;
      EvrorexTextViewHindRegular followingText = ViewBindings.findChildViewById(rootView, id);
      if (followingText == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.frameProgressLayout;
      FrameLayout frameProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameProgressLayout == null) {
        break missingId;
      }

      id = R.id.frameTxtStatusLayout;
      FrameLayout frameTxtStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameTxtStatusLayout == null) {
        break missingId;
      }

      id = R.id.gold_line;
      // No class constraint applies here, so only absence of the id can fail this step.
      View goldLine = ViewBindings.findChildViewById(rootView, id);
      if (goldLine == null) {
        break missingId;
      }

      id = R.id.img_gallery;
      ImageView imgGallery = ViewBindings.findChildViewById(rootView, id);
      if (imgGallery == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      RelativeLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.likes_count_text;
      EvrorexTextViewHindSemiBold likesCountText = ViewBindings.findChildViewById(rootView, id);
      if (likesCountText == null) {
        break missingId;
      }

      id = R.id.likes_text;
      EvrorexTextViewHindRegular likesText = ViewBindings.findChildViewById(rootView, id);
      if (likesText == null) {
        break missingId;
      }

      id = R.id.nick_name;
      EvrorexTextViewHindBold nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.nick_name_bio;
      EvrorexTextViewHindMedium nickNameBio = ViewBindings.findChildViewById(rootView, id);
      if (nickNameBio == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.post_button;
      RelativeLayout postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.post_icon;
      RelativeLayout postIcon = ViewBindings.findChildViewById(rootView, id);
      if (postIcon == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileLayout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.profileTabLayout;
      // The Material TabLayout class is expected here; a different tab view class under this id
      // fails the assignment.
      TabLayout profileTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileTabLayout == null) {
        break missingId;
      }

      id = R.id.profileViewPager;
      // Same pattern as the tab lookup above: the id must resolve to a ViewPager instance.
      ViewPager profileViewPager = ViewBindings.findChildViewById(rootView, id);
      if (profileViewPager == null) {
        break missingId;
      }

      id = R.id.section_parent_layout;
      RelativeLayout sectionParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionParentLayout == null) {
        break missingId;
      }

      id = R.id.shadow_view;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.tab_under_view;
      View tabUnderView = ViewBindings.findChildViewById(rootView, id);
      if (tabUnderView == null) {
        break missingId;
      }

      // The title view's id, from the app's own R class.
      id = R.id.title;
      EvrorexTextViewHindSemiBold title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout id is titlelayout, all lower case, while the field is titleLayout, so a search
      // of the layout for the field name finds nothing.
      id = R.id.titlelayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      EvrorexTextViewHindRegular txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The id is viewall, lower case, feeding the viewAll field.
      id = R.id.viewall;
      EvrorexTextViewHindRegular viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      id = R.id.who_follow;
      EvrorexTextViewHindSemiBold whoFollow = ViewBindings.findChildViewById(rootView, id);
      if (whoFollow == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The root is cast to CoordinatorLayout again
      // for the private root field, and that cast succeeded earlier for coordinatorLayout.
      return new ClipProfileBinding((CoordinatorLayout) rootView, adapterRow, appBar, back,
          btnScrollToTop, coordinatorLayout, createButton, editButton, followButton, followLayout,
          followersCountText, followersLayout, followersText, followingCountText, followingLayout,
          followingText, frame, frameProgressLayout, frameTxtStatusLayout, goldLine, imgGallery,
          layoutBack, likesCountText, likesText, nickName, nickNameBio, notificationIcon,
          postButton, postIcon, profileImage, profileLayout, profileTabLayout, profileViewPager,
          sectionParentLayout, shadowView, tabUnderView, title, titleLayout, toolbarLayout,
          txtStatus, viewAll, whoFollow);
    }
    // getResourceName returns the full name in the form package:type/entry. For example, a layout
    // without who_follow produces "Missing required view with ID: " followed by the package name
    // and "id/who_follow".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
