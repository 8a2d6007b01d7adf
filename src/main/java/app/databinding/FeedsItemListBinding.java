/*
 * Wraps a feed item card and holds typed references to its root card, its content and like
 * layouts, and its image and text views, so callers don't repeat lookups. inflate builds the view
 * tree from the feed item layout, adds it to a parent if asked, then hands it to bind. bind finds
 * each child by ID and either builds the holder or throws, naming the first ID it could not find.
 * Every field is final and set once in the private constructor, so instances come only from bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class FeedsItemListBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself to CardView instead of
   * searching for a child, so this field and getRoot return the same card.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView deleteClip;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout likeLayout;

  @NonNull
  public final EvrorexTextViewHindRegular likesCount;

  @NonNull
  public final ImageView likesSymbol;

  @NonNull
  public final EvrorexTextViewHindRegular profileName;

  @NonNull
  public final ImageView profilePic;

  private FeedsItemListBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView deleteClip, @NonNull ImageView img,
      @NonNull LinearLayout likeLayout, @NonNull EvrorexTextViewHindRegular likesCount,
      @NonNull ImageView likesSymbol, @NonNull EvrorexTextViewHindRegular profileName,
      @NonNull ImageView profilePic) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.deleteClip = deleteClip;
    this.img = img;
    this.likeLayout = likeLayout;
    this.likesCount = likesCount;
    this.likesSymbol = likesSymbol;
    this.profileName = profileName;
    this.profilePic = profilePic;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedsItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so the inflater can use the parent's layout
    // parameters for the root without adding it. The add happens separately below, so both paths
    // still end in bind.
    View root = inflater.inflate(R.layout.feeds_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedsItemListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves id naming the missing view. Checks run in field order and stop at the first absent
    // view.
    missingId: {
      // This cast needs no lookup, but if the root is not a CardView it throws ClassCastException
      // instead of the missing-ID error below.
      CardView cardView = (CardView) rootView;

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.deleteClip;
      ImageView deleteClip = ViewBindings.findChildViewById(rootView, id);
      if (deleteClip == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.like_layout;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.likesCount;
      EvrorexTextViewHindRegular likesCount = ViewBindings.findChildViewById(rootView, id);
      if (likesCount == null) {
        break missingId;
      }

      id = R.id.likesSymbol;
      ImageView likesSymbol = ViewBindings.findChildViewById(rootView, id);
      if (likesSymbol == null) {
        break missingId;
      }

      id = R.id.profileName;
      EvrorexTextViewHindRegular profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profilePic;
      ImageView profilePic = ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      return new FeedsItemListBinding((CardView) rootView, cardView, contentLayout, deleteClip, img,
          likeLayout, likesCount, likesSymbol, profileName, profilePic);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so a missing
    // likesCount is reported by that entry name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
