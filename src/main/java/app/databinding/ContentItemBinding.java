/*
 * Binds the content_item layout, whose root is a CardView, to typed fields for its images,
 * progress bar and text views. inflate creates the tree and passes its root to bind. bind checks
 * eight child ids in a fixed order and throws on the first missing one, so a returned binding has
 * every field set. container is not a child but the root card itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.MImageView;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class ContentItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MImageView imgContent;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final ImageView listDownloadCompleted;

  @NonNull
  public final ProgressBar listDownloadProgress;

  /**
   * Same CardView as rootView, published as a public field while rootView stays private behind
   * getRoot.
   */
  @NonNull
  public final CardView container;

  @NonNull
  public final EvrorexTextViewHindSemiBold txtCategory;

  @NonNull
  public final EvrorexTextViewHindSemiBold txtProgress;

  @NonNull
  public final EvrorexTextViewHindRegular txtTitle;

  @NonNull
  public final EvrorexTextViewHindRegular txtType;

  /**
   * Private: instances come only from bind, after all its null checks.
   */
  private ContentItemBinding(@NonNull CardView rootView, @NonNull MImageView imgContent,
      @NonNull ImageView imgDownload, @NonNull ImageView listDownloadCompleted,
      @NonNull ProgressBar listDownloadProgress, @NonNull CardView container,
      @NonNull EvrorexTextViewHindSemiBold txtCategory,
      @NonNull EvrorexTextViewHindSemiBold txtProgress,
      @NonNull EvrorexTextViewHindRegular txtTitle, @NonNull EvrorexTextViewHindRegular txtType) {
    this.rootView = rootView;
    this.imgContent = imgContent;
    this.imgDownload = imgDownload;
    this.listDownloadCompleted = listDownloadCompleted;
    this.listDownloadProgress = listDownloadProgress;
    this.container = container;
    this.txtCategory = txtCategory;
    this.txtProgress = txtProgress;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent lends layout parameters to the root; attachment is done separately below and
    // then needs that parent to be non-null.
    View root = inflater.inflate(R.layout.content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgContent;
      MImageView imgContent = ViewBindings.findChildViewById(rootView, id);
      if (imgContent == null) {
        break missingId;
      }

      id = R.id.imgDownload;
      ImageView imgDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgDownload == null) {
        break missingId;
      }

      // Ids here use snake_case while the fields use camelCase, for example
      // list_download_completed is stored in listDownloadCompleted.
      id = R.id.list_download_completed;
      ImageView listDownloadCompleted = ViewBindings.findChildViewById(rootView, id);
      if (listDownloadCompleted == null) {
        break missingId;
      }

      id = R.id.list_download_progress;
      ProgressBar listDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (listDownloadProgress == null) {
        break missingId;
      }

      // Taken from the root by cast with no null check. A root that is not a CardView throws
      // ClassCastException here, after four lookups have already succeeded.
      CardView container = (CardView) rootView;

      id = R.id.txtCategory;
      EvrorexTextViewHindSemiBold txtCategory = ViewBindings.findChildViewById(rootView, id);
      if (txtCategory == null) {
        break missingId;
      }

      id = R.id.txtProgress;
      EvrorexTextViewHindSemiBold txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      EvrorexTextViewHindRegular txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtType;
      EvrorexTextViewHindRegular txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; rootView is cast again for the private root
      // field, giving the same object as container.
      return new ContentItemBinding((CardView) rootView, imgContent, imgDownload,
          listDownloadCompleted, listDownloadProgress, container, txtCategory, txtProgress,
          txtTitle, txtType);
    }
    // For example, a layout without txtType lets the first seven lookups pass, leaves id at
    // R.id.txtType, and produces a message ending in id/txtType.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
