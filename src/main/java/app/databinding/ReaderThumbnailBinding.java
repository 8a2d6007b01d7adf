/*
 * Holds typed references to the views of an already built view tree. It covers two pagers (a
 * VerticalViewPager and a ViewPager2), navigation image views, a PlayerControlView, a progress
 * bar, a view animator and a nested binding for the player_control view. It has no inflate method,
 * so callers must obtain the root themselves and pass it to bind. bind checks seventeen child ids
 * in a fixed order, throwing on the first one absent, and casts the root to FrameLayout, which
 * also serves as container.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.VerticalViewPager;

public final class ReaderThumbnailBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomBarLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageButton btnCloseThumb;

  @NonNull
  public final LinearLayout catalogLayout;

  @NonNull
  public final ConstraintLayout clThumbnail;

  @NonNull
  public final CardView cvThumbImage;

  @NonNull
  public final ImageView imgCloseFilter;

  @NonNull
  public final ImageView imgNextButton;

  @NonNull
  public final ImageView imgPrevButton;

  /**
   * A media3 PlayerControlView found directly by id, separate from the nested playerControl
   * binding.
   */
  @NonNull
  public final PlayerControlView mediaPlayerView;

  @NonNull
  public final RelativeLayout nextArrowLayout;

  /**
   * The root FrameLayout itself, the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final VerticalViewPager pdfClipRecycler;

  /**
   * Not a view but a nested binding. bind finds the view with id player_control and wraps it with
   * ArticleMediaCardBinding.bind, so that view's children are reached through this object.
   */
  @NonNull
  public final ArticleMediaCardBinding playerControl;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ViewAnimator simpleViewAnimator;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; only bind creates instances, passing the nested binding in place of the raw
   * player_control view.
   */
  private ReaderThumbnailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomBarLayout, @NonNull LinearLayout bottomLayout,
      @NonNull ImageButton btnCloseThumb, @NonNull LinearLayout catalogLayout,
      @NonNull ConstraintLayout clThumbnail, @NonNull CardView cvThumbImage,
      @NonNull ImageView imgCloseFilter, @NonNull ImageView imgNextButton,
      @NonNull ImageView imgPrevButton, @NonNull PlayerControlView mediaPlayerView,
      @NonNull RelativeLayout nextArrowLayout, @NonNull FrameLayout container,
      @NonNull VerticalViewPager pdfClipRecycler, @NonNull ArticleMediaCardBinding playerControl,
      @NonNull ProgressBar progress, @NonNull ViewAnimator simpleViewAnimator,
      @NonNull ImageView thumbImage, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomBarLayout = bottomBarLayout;
    this.bottomLayout = bottomLayout;
    this.btnCloseThumb = btnCloseThumb;
    this.catalogLayout = catalogLayout;
    this.clThumbnail = clThumbnail;
    this.cvThumbImage = cvThumbImage;
    this.imgCloseFilter = imgCloseFilter;
    this.imgNextButton = imgNextButton;
    this.imgPrevButton = imgPrevButton;
    this.mediaPlayerView = mediaPlayerView;
    this.nextArrowLayout = nextArrowLayout;
    this.container = container;
    this.pdfClipRecycler = pdfClipRecycler;
    this.playerControl = playerControl;
    this.progress = progress;
    this.simpleViewAnimator = simpleViewAnimator;
    this.thumbImage = thumbImage;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only entry point of this class. rootView must already contain all seventeen ids and must be a
   * FrameLayout, or the casts throw ClassCastException.
   */
  @NonNull
  public static ReaderThumbnailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomBarLayout;
      LinearLayout bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_close_thumb;
      ImageButton btnCloseThumb = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseThumb == null) {
        break missingId;
      }

      id = R.id.catalogLayout;
      LinearLayout catalogLayout = ViewBindings.findChildViewById(rootView, id);
      if (catalogLayout == null) {
        break missingId;
      }

      id = R.id.cl_thumbnail;
      ConstraintLayout clThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (clThumbnail == null) {
        break missingId;
      }

      id = R.id.cv_thumb_image;
      CardView cvThumbImage = ViewBindings.findChildViewById(rootView, id);
      if (cvThumbImage == null) {
        break missingId;
      }

      id = R.id.img_close_filter;
      ImageView imgCloseFilter = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseFilter == null) {
        break missingId;
      }

      id = R.id.img_next_button;
      ImageView imgNextButton = ViewBindings.findChildViewById(rootView, id);
      if (imgNextButton == null) {
        break missingId;
      }

      id = R.id.img_prev_button;
      ImageView imgPrevButton = ViewBindings.findChildViewById(rootView, id);
      if (imgPrevButton == null) {
        break missingId;
      }

      id = R.id.media_player_view;
      PlayerControlView mediaPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayerView == null) {
        break missingId;
      }

      id = R.id.nextArrowLayout;
      RelativeLayout nextArrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextArrowLayout == null) {
        break missingId;
      }

      // Cast part-way through the lookups, so a wrong root type surfaces only after the first
      // eleven lookups have succeeded.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.pdfClipRecycler;
      VerticalViewPager pdfClipRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pdfClipRecycler == null) {
        break missingId;
      }

      id = R.id.player_control;
      // Looked up as a plain View because only its presence is checked here; its typed form comes
      // from the nested bind two steps below.
      View playerControl = ViewBindings.findChildViewById(rootView, id);
      // The null check comes before the nested bind, so an absent player_control is reported by
      // this class with id/player_control in the message.
      if (playerControl == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from the nested bind is thrown before
      // progress, simpleViewAnimator, thumb_image and viewPager are checked.
      ArticleMediaCardBinding binding_playerControl = ArticleMediaCardBinding.bind(playerControl);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.simpleViewAnimator;
      ViewAnimator simpleViewAnimator = ViewBindings.findChildViewById(rootView, id);
      if (simpleViewAnimator == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The local binding_playerControl fills the playerControl field, and the root is cast a
      // second time for the private rootView field.
      return new ReaderThumbnailBinding((FrameLayout) rootView, bottomBarLayout, bottomLayout,
          btnCloseThumb, catalogLayout, clThumbnail, cvThumbImage, imgCloseFilter, imgNextButton,
          imgPrevButton, mediaPlayerView, nextArrowLayout, container, pdfClipRecycler,
          binding_playerControl, progress, simpleViewAnimator, thumbImage, viewPager);
    }
    // id holds whichever of the seventeen ids failed. For example, if every lookup through
    // thumb_image passed and viewPager is absent, the message ends with id/viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
