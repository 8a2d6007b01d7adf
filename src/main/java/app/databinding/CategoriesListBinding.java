/*
 * Wraps the views of the categories_list layout, whose root is a RelativeLayout, in one object of
 * typed non-null fields. inflate builds the tree from the layout and hands its root to bind. bind
 * looks up four child views by id and fails on the first one that is absent.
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
import com.evrorex.edzter.views.MImageView;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class CategoriesListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView articleImage;

  /**
   * Same object as rootView. bind fills it by casting the root instead of by an id lookup, so it
   * can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final MImageView popularCatImage;

  @NonNull
  public final RelativeLayout popularCatLayout;

  @NonNull
  public final EvrorexTextViewHindSemiBold popularCatTitle;

  private CategoriesListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView articleImage,
      @NonNull RelativeLayout container, @NonNull MImageView popularCatImage,
      @NonNull RelativeLayout popularCatLayout,
      @NonNull EvrorexTextViewHindSemiBold popularCatTitle) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.container = container;
    this.popularCatImage = popularCatImage;
    this.popularCatLayout = popularCatLayout;
    this.popularCatTitle = popularCatTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.categories_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoriesListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field articleImage is looked up under the id mArticleImage, so a rename of that id in
      // the layout must be mirrored here, not at the field name.
      id = R.id.mArticleImage;
      ImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      // This cast has no null check; a root of another type throws ClassCastException instead of
      // the missing-view exception.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.popular_cat_image;
      MImageView popularCatImage = ViewBindings.findChildViewById(rootView, id);
      if (popularCatImage == null) {
        break missingId;
      }

      id = R.id.popular_cat_lay;
      RelativeLayout popularCatLayout = ViewBindings.findChildViewById(rootView, id);
      if (popularCatLayout == null) {
        break missingId;
      }

      id = R.id.popular_cat_title;
      EvrorexTextViewHindSemiBold popularCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (popularCatTitle == null) {
        break missingId;
      }

      return new CategoriesListBinding((RelativeLayout) rootView, articleImage, container,
          popularCatImage, popularCatLayout, popularCatTitle);
    }
    // id still holds the last id assigned before the break, for example R.id.popular_cat_lay when
    // only that view is absent, and its resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
