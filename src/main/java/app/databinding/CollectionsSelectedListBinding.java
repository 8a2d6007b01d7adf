/*
 * Binds the collections_selected_list layout. Its LinearLayout root is exposed both as the private
 * root and as container. The layout also holds an image view with id img_close and a text view
 * with id txt_colllection_name, the same id used in the collections_list layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class CollectionsSelectedListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  /**
   * Refers to the root itself, not a child; bind assigns it from the cast root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EvrorexTextViewHindRegular txtCollectionName;

  private CollectionsSelectedListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull LinearLayout container,
      @NonNull EvrorexTextViewHindRegular txtCollectionName) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.container = container;
    this.txtCollectionName = txtCollectionName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionsSelectedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collections_selected_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionsSelectedListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // img_close is checked first, so if both children are absent the exception names img_close.
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // This cast sits between the two lookups, so a wrong root type is detected only after
      // img_close was found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.txt_colllection_name;
      EvrorexTextViewHindRegular txtCollectionName = ViewBindings.findChildViewById(rootView, id);
      if (txtCollectionName == null) {
        break missingId;
      }

      return new CollectionsSelectedListBinding((LinearLayout) rootView, imgClose, container,
          txtCollectionName);
    }
    // Builds the message from the id of the failed lookup, for example ending in
    // id/txt_colllection_name when only the text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
