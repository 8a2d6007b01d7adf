/*
 * Binds the hash-tag row layout. Its LinearLayout root doubles as the container field, and the
 * only lookup is txtHashTag. Either inflate creates the tree and bind fills the binding, throwing
 * when txtHashTag is absent.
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

public final class HashTagsListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EvrorexTextViewHindRegular txtHashTag;

  /**
   * rootView and container end up as the same object, because bind passes the root for both.
   */
  private HashTagsListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull EvrorexTextViewHindRegular txtHashTag) {
    this.rootView = rootView;
    this.container = container;
    this.txtHashTag = txtHashTag;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HashTagsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent for addView. parent otherwise only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.hash_tags_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HashTagsListBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // No lookup is done for container: it is the root itself. The cast runs first, so a root
      // that is not a LinearLayout throws ClassCastException before txtHashTag is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.txtHashTag;
      EvrorexTextViewHindRegular txtHashTag = ViewBindings.findChildViewById(rootView, id);
      if (txtHashTag == null) {
        break missingId;
      }

      return new HashTagsListBinding((LinearLayout) rootView, container, txtHashTag);
    }
    // Only txtHashTag can cause the break, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
