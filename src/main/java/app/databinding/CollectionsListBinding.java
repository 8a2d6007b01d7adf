/*
 * Binds the collections_list layout, whose LinearLayout root doubles as collectionsLayout, and its
 * one looked-up child, the text view with id txt_colllection_name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class CollectionsListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout collectionsLayout;

  @NonNull
  public final EvrorexTextViewHindRegular txtCollectionName;

  private CollectionsListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout collectionsLayout, @NonNull EvrorexTextViewHindRegular txtCollectionName) {
    this.rootView = rootView;
    this.collectionsLayout = collectionsLayout;
    this.txtCollectionName = txtCollectionName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, adding the root is left to the caller; true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.collections_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionsListBinding bind(@NonNull View rootView) {
    // Cast before the labeled block, so a root that is not a LinearLayout fails with
    // ClassCastException before any id lookup runs; collectionsLayout and rootView end up as the
    // same object.
    LinearLayout collectionsLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.txt_colllection_name;
      EvrorexTextViewHindRegular txtCollectionName = ViewBindings.findChildViewById(rootView, id);
      if (txtCollectionName == null) {
        break missingId;
      }

      return new CollectionsListBinding((LinearLayout) rootView, collectionsLayout,
          txtCollectionName);
    }
    // Only one lookup exists, so reaching this line always means txt_colllection_name was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
