/*
 * Gives typed references to the ten required child views of the ezread content layout and its
 * ConstraintLayout root. There is only the three-argument inflate, so callers always pass a
 * parent, which may be null, and an attach flag. inflate passes the new tree to bind, which checks
 * each id in a fixed order. bind returns a binding only when all ten are found and otherwise
 * throws with the first missing id's name.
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
import androidx.viewbinding.ViewBindings;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindBold;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class EzreadContentBinding {
  /**
   * Filled by casting the view given to bind to ConstraintLayout, and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final EvrorexTextViewHindRegular textDate;

  @NonNull
  public final EvrorexTextViewHindRegular textMagname;

  @NonNull
  public final EvrorexTextViewHindRegular textPgNo;

  @NonNull
  public final EvrorexTextViewHindRegular textSubtitle;

  @NonNull
  public final EvrorexTextViewHindRegular textTimeRead;

  @NonNull
  public final EvrorexTextViewHindBold textTitle;

  /**
   * Typed as a text view even though its name ends in Line. The view under view_date_line must be
   * of that class for callers using the field as one.
   */
  @NonNull
  public final EvrorexTextViewHindRegular viewDateLine;

  @NonNull
  public final EvrorexTextViewHindRegular viewNameLine;

  /**
   * Invoked only from bind after every lookup has succeeded, so none of these fields is null.
   */
  private EzreadContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgThumb,
      @NonNull LinearLayout layoutTime, @NonNull EvrorexTextViewHindRegular textDate,
      @NonNull EvrorexTextViewHindRegular textMagname, @NonNull EvrorexTextViewHindRegular textPgNo,
      @NonNull EvrorexTextViewHindRegular textSubtitle,
      @NonNull EvrorexTextViewHindRegular textTimeRead,
      @NonNull EvrorexTextViewHindBold textTitle, @NonNull EvrorexTextViewHindRegular viewDateLine,
      @NonNull EvrorexTextViewHindRegular viewNameLine) {
    this.rootView = rootView;
    this.imgThumb = imgThumb;
    this.layoutTime = layoutTime;
    this.textDate = textDate;
    this.textMagname = textMagname;
    this.textPgNo = textPgNo;
    this.textSubtitle = textSubtitle;
    this.textTimeRead = textTimeRead;
    this.textTitle = textTitle;
    this.viewDateLine = viewDateLine;
    this.viewNameLine = viewNameLine;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view handed to bind, the ancestor of every other field.
    return rootView;
  }

  @NonNull
  public static EzreadContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build layout params for the root. The root is added
    // by hand when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_ezread_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks for each id among rootView's descendants, never matching rootView itself, and stops at
   * the first id not found.
   */
  @NonNull
  public static EzreadContentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // Because id is reassigned before each lookup, a break leaves the first missing id in it.
      // With text_magname absent, for example, id is R.id.text_magname and textPgNo and the rest
      // are skipped.
      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.layout_time;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.text_date;
      EvrorexTextViewHindRegular textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_magname;
      EvrorexTextViewHindRegular textMagname = ViewBindings.findChildViewById(rootView, id);
      if (textMagname == null) {
        break missingId;
      }

      // The only camel-case id in this layout. The layout XML must use textPgNo, not text_pg_no.
      id = R.id.textPgNo;
      EvrorexTextViewHindRegular textPgNo = ViewBindings.findChildViewById(rootView, id);
      if (textPgNo == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      EvrorexTextViewHindRegular textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_time_read;
      EvrorexTextViewHindRegular textTimeRead = ViewBindings.findChildViewById(rootView, id);
      if (textTimeRead == null) {
        break missingId;
      }

      id = R.id.text_title;
      EvrorexTextViewHindBold textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_date_line;
      EvrorexTextViewHindRegular viewDateLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDateLine == null) {
        break missingId;
      }

      id = R.id.view_name_line;
      EvrorexTextViewHindRegular viewNameLine = ViewBindings.findChildViewById(rootView, id);
      if (viewNameLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new EzreadContentBinding((ConstraintLayout) rootView, imgThumb, layoutTime, textDate,
          textMagname, textPgNo, textSubtitle, textTimeRead, textTitle, viewDateLine, viewNameLine);
    }
    // Resolves the numeric id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps any caller from receiving a binding with an unresolved view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
