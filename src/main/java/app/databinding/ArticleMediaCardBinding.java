/*
 * Wraps an already-inflated media card so its child views can be used without repeated
 * findViewById calls. bind looks up the eight required children by id under the given root, and
 * the private constructor stores them in final fields. There is no inflate method, so the caller
 * must obtain the card view itself and pass it to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class ArticleMediaCardBinding {
  /**
   * Holds the CardView that bind received. bind casts the root only after every child lookup has
   * succeeded, so a root of another type fails with ClassCastException rather than with the
   * missing-view error.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView articleMediaClose;

  @NonNull
  public final ImageView articleMediaImage;

  @NonNull
  public final ImageView articleMediaNext;

  @NonNull
  public final ImageView articleMediaPlayPause;

  @NonNull
  public final ImageView articleMediaPrevious;

  @NonNull
  public final ProgressBar articleMediaProgress;

  @NonNull
  public final EvrorexTextViewHindSemiBold articleMediaTitle;

  @NonNull
  public final ImageView ttsSettings;

  private ArticleMediaCardBinding(@NonNull CardView rootView,
      @NonNull ImageView articleMediaClose, @NonNull ImageView articleMediaImage,
      @NonNull ImageView articleMediaNext, @NonNull ImageView articleMediaPlayPause,
      @NonNull ImageView articleMediaPrevious, @NonNull ProgressBar articleMediaProgress,
      @NonNull EvrorexTextViewHindSemiBold articleMediaTitle, @NonNull ImageView ttsSettings) {
    this.rootView = rootView;
    this.articleMediaClose = articleMediaClose;
    this.articleMediaImage = articleMediaImage;
    this.articleMediaNext = articleMediaNext;
    this.articleMediaPlayPause = articleMediaPlayPause;
    this.articleMediaPrevious = articleMediaPrevious;
    this.articleMediaProgress = articleMediaProgress;
    this.articleMediaTitle = articleMediaTitle;
    this.ttsSettings = ttsSettings;
  }

  /**
   * Lookups run in a fixed order and stop at the first one that returns null. Each step assigns id
   * before its lookup, so when the block breaks, id still names the view that was not found.
   */
  @NonNull
  public static ArticleMediaCardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can read the last id that was
    // tried.
    int id;
    missingId: {
      id = R.id.article_media_close;
      ImageView articleMediaClose = ViewBindings.findChildViewById(rootView, id);
      if (articleMediaClose == null) {
        break missingId;
      }

      id = R.id.article_media_image;
      ImageView articleMediaImage = ViewBindings.findChildViewById(rootView, id);
      if (articleMediaImage == null) {
        break missingId;
      }

      id = R.id.article_media_next;
      ImageView articleMediaNext = ViewBindings.findChildViewById(rootView, id);
      if (articleMediaNext == null) {
        break missingId;
      }

      id = R.id.article_media_play_pause;
      ImageView articleMediaPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (articleMediaPlayPause == null) {
        break missingId;
      }

      id = R.id.article_media_previous;
      ImageView articleMediaPrevious = ViewBindings.findChildViewById(rootView, id);
      if (articleMediaPrevious == null) {
        break missingId;
      }

      id = R.id.article_media_progress;
      ProgressBar articleMediaProgress = ViewBindings.findChildViewById(rootView, id);
      if (articleMediaProgress == null) {
        break missingId;
      }

      id = R.id.article_media_title;
      EvrorexTextViewHindSemiBold articleMediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleMediaTitle == null) {
        break missingId;
      }

      id = R.id.tts_settings;
      ImageView ttsSettings = ViewBindings.findChildViewById(rootView, id);
      if (ttsSettings == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new ArticleMediaCardBinding((CardView) rootView, articleMediaClose, articleMediaImage,
          articleMediaNext, articleMediaPlayPause, articleMediaPrevious, articleMediaProgress,
          articleMediaTitle, ttsSettings);
    }
    // getResourceName turns the int id into a full "package:id/entry" name. For example, a card
    // without the title view produces a message ending in "id/article_media_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
