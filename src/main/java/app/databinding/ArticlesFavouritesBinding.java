/*
 * Gives typed, direct references to the eleven required child views of the articles-favourites
 * layout plus its CoordinatorLayout root. Both inflate methods end in bind, and callers can also
 * call bind on a tree they already inflated. bind resolves each id in a fixed order and returns a
 * binding only when all of them are found; otherwise it throws with the name of the first missing
 * id. Every field is final and set once by the private constructor, so an instance keeps pointing
 * at the views found at bind time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.FlowLayout;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class ArticlesFavouritesBinding {
  /**
   * Kept private and exposed through getRoot. Its type is CoordinatorLayout because bind casts the
   * passed view to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final FlowLayout catFlowLayout;

  @NonNull
  public final FlowLayout catFlowLayoutEdit;

  @NonNull
  public final FlowLayout favFlowLayout;

  @NonNull
  public final FlowLayout favFlowLayoutEdit;

  @NonNull
  public final LinearLayout layoutEdit;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final EvrorexTextViewHindSemiBold toolbarTitle;

  @NonNull
  public final FlowLayout topicFlowLayout;

  @NonNull
  public final FlowLayout topicFlowLayoutEdit;

  /**
   * Only bind calls this, after every lookup has returned non-null. That is what makes the NonNull
   * annotations on the fields hold.
   */
  private ArticlesFavouritesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnEdit, @NonNull FlowLayout catFlowLayout,
      @NonNull FlowLayout catFlowLayoutEdit, @NonNull FlowLayout favFlowLayout,
      @NonNull FlowLayout favFlowLayoutEdit, @NonNull LinearLayout layoutEdit,
      @NonNull LinearLayout layoutMain, @NonNull EvrorexTextViewHindSemiBold toolbarTitle,
      @NonNull FlowLayout topicFlowLayout, @NonNull FlowLayout topicFlowLayoutEdit) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.catFlowLayout = catFlowLayout;
    this.catFlowLayoutEdit = catFlowLayoutEdit;
    this.favFlowLayout = favFlowLayout;
    this.favFlowLayoutEdit = favFlowLayoutEdit;
    this.layoutEdit = layoutEdit;
    this.layoutMain = layoutMain;
    this.toolbarTitle = toolbarTitle;
    this.topicFlowLayout = topicFlowLayout;
    this.topicFlowLayoutEdit = topicFlowLayoutEdit;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the very view handed to bind, not a copy, so whatever the caller attaches is the
    // tree the other fields point into.
    return rootView;
  }

  @NonNull
  public static ArticlesFavouritesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is attached nowhere.
    // The caller must add getRoot to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticlesFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build layout params from the root's XML attributes.
    // Attaching is done by hand below, so attachToParent true requires a non-null parent, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_articles_favourites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for each required id and builds the binding only when all eleven are
   * present. A match can sit at any depth under rootView, but rootView itself is never matched.
   */
  @NonNull
  public static ArticlesFavouritesBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // id is reassigned before each lookup, so on a break it holds the first id not found and the
    // later ids are never tried. Example: if btnBack is found but btnEdit is not, the block exits
    // with id equal to R.id.btnEdit, and catFlowLayout onward is skipped.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.catFlowLayout;
      FlowLayout catFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (catFlowLayout == null) {
        break missingId;
      }

      id = R.id.catFlowLayoutEdit;
      FlowLayout catFlowLayoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (catFlowLayoutEdit == null) {
        break missingId;
      }

      id = R.id.favFlowLayout;
      FlowLayout favFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (favFlowLayout == null) {
        break missingId;
      }

      id = R.id.favFlowLayoutEdit;
      FlowLayout favFlowLayoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (favFlowLayoutEdit == null) {
        break missingId;
      }

      id = R.id.layoutEdit;
      LinearLayout layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.layoutMain;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      EvrorexTextViewHindSemiBold toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topicFlowLayout;
      FlowLayout topicFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicFlowLayout == null) {
        break missingId;
      }

      id = R.id.topicFlowLayoutEdit;
      FlowLayout topicFlowLayoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (topicFlowLayoutEdit == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a CoordinatorLayout, even when every child
      // was found.
      return new ArticlesFavouritesBinding((CoordinatorLayout) rootView, btnBack, btnEdit,
          catFlowLayout, catFlowLayoutEdit, favFlowLayout, favFlowLayoutEdit, layoutEdit,
          layoutMain, toolbarTitle, topicFlowLayout, topicFlowLayoutEdit);
    }
    // Converts the numeric id to its package:type/entry resource name, so the message names the
    // view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means neither bind nor inflate ever hands back a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
