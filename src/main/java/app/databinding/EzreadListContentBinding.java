/*
 * Gives typed references to the six required child views of the ezread list-content layout and its
 * LinearLayout root. The single inflate method inflates the layout and passes it to bind, which
 * can also be called on an existing tree. bind looks up each id in order and returns a binding
 * only if all are present, otherwise throwing with the first missing id's name.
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
import com.evrorex.edzter.views.EvrorexTextViewHindBold;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;

public final class EzreadListContentBinding {
  /**
   * Set by casting the view given to bind to LinearLayout, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EvrorexTextViewHindRegular textPageNo;

  @NonNull
  public final EvrorexTextViewHindRegular textSubtitle;

  @NonNull
  public final EvrorexTextViewHindRegular textTimeRead;

  @NonNull
  public final EvrorexTextViewHindBold textTitle;

  /**
   * A plain View, so any view class carrying topView satisfies the lookup.
   */
  @NonNull
  public final View topView;

  @NonNull
  public final EvrorexTextViewHindRegular viewNameLine;

  /**
   * Only bind calls this, and only after every lookup has returned non-null.
   */
  private EzreadListContentBinding(@NonNull LinearLayout rootView,
      @NonNull EvrorexTextViewHindRegular textPageNo,
      @NonNull EvrorexTextViewHindRegular textSubtitle,
      @NonNull EvrorexTextViewHindRegular textTimeRead,
      @NonNull EvrorexTextViewHindBold textTitle, @NonNull View topView,
      @NonNull EvrorexTextViewHindRegular viewNameLine) {
    this.rootView = rootView;
    this.textPageNo = textPageNo;
    this.textSubtitle = textSubtitle;
    this.textTimeRead = textTimeRead;
    this.textTitle = textTitle;
    this.topView = topView;
    this.viewNameLine = viewNameLine;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EzreadListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is needed only when attachToParent is true, because of the addView call.
    // Otherwise parent just shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_ezread_list_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each id, never rootView itself. A shared id constant is
   * matched only inside this root.
   */
  @NonNull
  public static EzreadListContentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      // The id is text_pageno while the field is textPageNo.
      id = R.id.text_pageno;
      EvrorexTextViewHindRegular textPageNo = ViewBindings.findChildViewById(rootView, id);
      if (textPageNo == null) {
        break missingId;
      }

      // text_subtitle, text_time_read, text_title and view_name_line are the same app-wide R.id
      // constants that EzreadContentBinding uses. Renaming one in a layout affects both bindings.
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

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.view_name_line;
      EvrorexTextViewHindRegular viewNameLine = ViewBindings.findChildViewById(rootView, id);
      if (viewNameLine == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even when every child was
      // found.
      return new EzreadListContentBinding((LinearLayout) rootView, textPageNo, textSubtitle,
          textTimeRead, textTitle, topView, viewNameLine);
    }
    // id holds the first id not found. Converting it gives a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
