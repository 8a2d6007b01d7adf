/*
 * Binds the activity_ezread_plus_contents layout. inflate creates the ConstraintLayout tree, and
 * bind resolves six child views by id in this order: divider, close image, title row, article
 * list, date text and title text. The views are stored in final fields, and getRoot returns the
 * ConstraintLayout. The first id not found ends binding with a NullPointerException carrying that
 * id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindBold;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class EzreadPlusContentsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView recyclerArticles;

  @NonNull
  public final EvrorexTextViewHindRegular textDate;

  @NonNull
  public final EvrorexTextViewHindBold textTitle;

  /**
   * Private, so it is reached only from bind, and only once all six views are non-null.
   */
  private EzreadPlusContentsBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView imgClose, @NonNull LinearLayout layoutTitle,
      @NonNull RecyclerView recyclerArticles, @NonNull EvrorexTextViewHindRegular textDate,
      @NonNull EvrorexTextViewHindBold textTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.imgClose = imgClose;
    this.layoutTitle = layoutTitle;
    this.recyclerArticles = recyclerArticles;
    this.textDate = textDate;
    this.textTitle = textTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EzreadPlusContentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EzreadPlusContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the call returns the new root, which is then added to
    // parent by hand when requested. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_ezread_plus_contents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, a layout lacking recycler_articles passes the first three lookups, then breaks
   * with id still equal to R.id.recycler_articles, so the message ends in "id/recycler_articles".
   */
  @NonNull
  public static EzreadPlusContentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.recycler_articles;
      RecyclerView recyclerArticles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerArticles == null) {
        break missingId;
      }

      id = R.id.text_date;
      EvrorexTextViewHindRegular textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_title;
      EvrorexTextViewHindBold textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException here, after all
      // lookups have passed.
      return new EzreadPlusContentsBinding((ConstraintLayout) rootView, divider, imgClose,
          layoutTitle, recyclerArticles, textDate, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
