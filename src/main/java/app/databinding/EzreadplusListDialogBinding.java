/*
 * Binds the dialog_ezreadplus_list layout, whose root is a FrameLayout, to its RecyclerView with
 * id articleList and its ImageView with id close. bind returns only when both are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;

public final class EzreadplusListDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView articleList;

  @NonNull
  public final ImageView close;

  private EzreadplusListDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView articleList, @NonNull ImageView close) {
    this.rootView = rootView;
    this.articleList = articleList;
    this.close = close;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EzreadplusListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating never attaches. A non-null parent only provides layout parameters, and
    // attachToParent true requires one because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_ezreadplus_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EzreadplusListDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // articleList is checked before close, so when both are missing the message names
      // articleList.
      id = R.id.articleList;
      RecyclerView articleList = ViewBindings.findChildViewById(rootView, id);
      if (articleList == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      return new EzreadplusListDialogBinding((FrameLayout) rootView, articleList, close);
    }
    // The resource name of whichever id failed is appended to the fixed text of the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
