/*
 * Gives typed references to the twelve required child views of the category-listing layout and its
 * NestedScrollView root. The two inflate methods inflate the layout and pass the result to bind,
 * which callers can also use directly on an existing tree. bind checks each id in a fixed order,
 * returning the binding only when all are found, and otherwise throws naming the first id that is
 * absent. Several fields carry names that differ from their resource ids, so the layout XML must
 * keep the ids used in bind, not the field names.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class CategoryListingBinding {
  /**
   * Typed as NestedScrollView because bind casts rootView to that class. It is reachable only
   * through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final RecyclerView categoriesRecyclerview;

  @NonNull
  public final RecyclerView categoriesSelectedRecyclerview;

  @NonNull
  public final SearchView categorySearchView;

  @NonNull
  public final RecyclerView languagesRecyclerview;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutSelectedCat;

  @NonNull
  public final LinearLayout parentListing;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * Declared as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View shadowView;

  @NonNull
  public final EvrorexTextViewHindSemiBold txtTitle;

  /**
   * Reached only from bind once all twelve lookups succeed, which keeps every NonNull field
   * non-null.
   */
  private CategoryListingBinding(@NonNull NestedScrollView rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnSearch, @NonNull RecyclerView categoriesRecyclerview,
      @NonNull RecyclerView categoriesSelectedRecyclerview,
      @NonNull SearchView categorySearchView, @NonNull RecyclerView languagesRecyclerview,
      @NonNull LinearLayout layoutBack, @NonNull LinearLayout layoutSelectedCat,
      @NonNull LinearLayout parentListing, @NonNull LinearLayout searchLayout,
      @NonNull View shadowView, @NonNull EvrorexTextViewHindSemiBold txtTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.categoriesRecyclerview = categoriesRecyclerview;
    this.categoriesSelectedRecyclerview = categoriesSelectedRecyclerview;
    this.categorySearchView = categorySearchView;
    this.languagesRecyclerview = languagesRecyclerview;
    this.layoutBack = layoutBack;
    this.layoutSelectedCat = layoutSelectedCat;
    this.parentListing = parentListing;
    this.searchLayout = searchLayout;
    this.shadowView = shadowView;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public NestedScrollView getRoot() {
    // This is the same object given to bind, so the returned scroll view is the container of every
    // other field.
    return rootView;
  }

  @NonNull
  public static CategoryListingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root has no container layout params, and the caller must
    // place getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout params are built from its XML. Attaching always
    // happens here instead of inside the inflater, so attachToParent true needs a non-null parent,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_category_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each id among rootView's descendants, at any depth but never rootView itself. It
   * proceeds in field order and stops at the first miss.
   */
  @NonNull
  public static CategoryListingBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // The id is R.id.back although the field is btnBack. Renaming either the field or the id
      // leaves the other unchanged.
      id = R.id.back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The id is btn_search with an underscore, while the field is btnSearch.
      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.categoriesRecyclerview;
      RecyclerView categoriesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (categoriesRecyclerview == null) {
        break missingId;
      }

      id = R.id.categoriesSelectedRecyclerview;
      RecyclerView categoriesSelectedRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (categoriesSelectedRecyclerview == null) {
        break missingId;
      }

      id = R.id.categorySearchView;
      SearchView categorySearchView = ViewBindings.findChildViewById(rootView, id);
      if (categorySearchView == null) {
        break missingId;
      }

      id = R.id.languagesRecyclerview;
      RecyclerView languagesRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (languagesRecyclerview == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      LinearLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.layoutSelectedCat;
      LinearLayout layoutSelectedCat = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedCat == null) {
        break missingId;
      }

      // The id parent_listing maps to the field parentListing, and below, shadow_view maps to
      // shadowView.
      id = R.id.parent_listing;
      LinearLayout parentListing = ViewBindings.findChildViewById(rootView, id);
      if (parentListing == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.shadow_view;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      EvrorexTextViewHindSemiBold txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a NestedScrollView, after all
      // children have already been found.
      return new CategoryListingBinding((NestedScrollView) rootView, btnBack, btnSearch,
          categoriesRecyclerview, categoriesSelectedRecyclerview, categorySearchView,
          languagesRecyclerview, layoutBack, layoutSelectedCat, parentListing, searchLayout,
          shadowView, txtTitle);
    }
    // id still holds the id that caused the break. For example, a missing layoutSelectedCat leaves
    // R.id.layoutSelectedCat here, and parentListing and later ids are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps partially found bindings from reaching callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
