/*
 * Binds the activity_edzter_content_list layout. inflate builds the tree and passes its root to
 * bind, which finds the back image, the contents list and two text views by id and stores them
 * with the CoordinatorLayout root. The first id not found stops binding with a
 * NullPointerException that names it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class EdzterContentListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final RecyclerView recyclerViewContents;

  /**
   * Found under the layout id textView2, not an id matching this field's name, so renaming
   * textView2 in the layout breaks bind even though the field name stays the same.
   */
  @NonNull
  public final EvrorexTextViewHindSemiBold headerText;

  /**
   * Looked up under the id txtNoInternet.
   */
  @NonNull
  public final EvrorexTextViewHindRegular noInternetText;

  private EdzterContentListBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView imgBack,
      @NonNull RecyclerView recyclerViewContents, @NonNull EvrorexTextViewHindSemiBold headerText,
      @NonNull EvrorexTextViewHindRegular noInternetText) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.recyclerViewContents = recyclerViewContents;
    this.headerText = headerText;
    this.noInternetText = noInternetText;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdzterContentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent. The root is inflated unattached and then
   * added, so bind always receives the new root rather than parent.
   */
  @NonNull
  public static EdzterContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edzter_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks only below rootView's children. A root missing any of the four ids throws before the
   * final cast to CoordinatorLayout, and that cast throws ClassCastException for any other root
   * type.
   */
  @NonNull
  public static EdzterContentListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.recyclerViewContents;
      RecyclerView recyclerViewContents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContents == null) {
        break missingId;
      }

      id = R.id.textView2;
      EvrorexTextViewHindSemiBold headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.txtNoInternet;
      EvrorexTextViewHindRegular noInternetText = ViewBindings.findChildViewById(rootView, id);
      if (noInternetText == null) {
        break missingId;
      }

      return new EdzterContentListBinding((CoordinatorLayout) rootView, imgBack,
          recyclerViewContents, headerText, noInternetText);
    }
    // For example, a layout without txtNoInternet produces a message ending in "id/txtNoInternet".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
