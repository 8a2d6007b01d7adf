/*
 * Binds one tclips_list_item_layout, a CardView holding two image views, a delete icon, a
 * favourite TextView and a count text, to typed fields. inflate takes an explicit parent and
 * attach flag and passes the root to bind. bind first casts the root to CardView, then looks up
 * five child ids in order. If any of them is missing, bind throws a NullPointerException naming
 * the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import androidx.viewbinding.ViewBindings;

public final class TclipsListItemBinding {
  /**
   * The card root; getRoot returns it, and the public card field holds the same object.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Set from the root itself rather than by an id lookup, so it is never a separate child view.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView favIcon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView interestShadow;

  @NonNull
  public final EvrorexTextViewHindRegular txtFavCount;

  /**
   * Private, so instances come only from bind once every child has been found.
   */
  private TclipsListItemBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull ImageView deleteIcon, @NonNull TextView favIcon, @NonNull ImageView image,
      @NonNull ImageView interestShadow, @NonNull EvrorexTextViewHindRegular txtFavCount) {
    this.rootView = rootView;
    this.card = card;
    this.deleteIcon = deleteIcon;
    this.favIcon = favIcon;
    this.image = image;
    this.interestShadow = interestShadow;
    this.txtFavCount = txtFavCount;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TclipsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left off in this call so that inflate returns the card rather than the parent;
    // the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.tclips_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TclipsListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException before any missing id can be reported.
      CardView card = (CardView) rootView;

      // Children are looked up in this order, and only the first absent one is named in the
      // exception.
      id = R.id.deleteClip;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.favIcon;
      TextView favIcon = ViewBindings.findChildViewById(rootView, id);
      if (favIcon == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.interest_shadow;
      ImageView interestShadow = ViewBindings.findChildViewById(rootView, id);
      if (interestShadow == null) {
        break missingId;
      }

      id = R.id.txtFavCount;
      EvrorexTextViewHindRegular txtFavCount = ViewBindings.findChildViewById(rootView, id);
      if (txtFavCount == null) {
        break missingId;
      }

      // rootView and card are passed the same CardView, so both fields point to one view.
      return new TclipsListItemBinding((CardView) rootView, card, deleteIcon, favIcon, image,
          interestShadow, txtFavCount);
    }
    // Example: if deleteClip and favIcon are present but img is missing, id equals R.id.img, and
    // the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
