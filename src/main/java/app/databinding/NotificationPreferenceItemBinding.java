/*
 * Binds one notification_preference_item layout, a LinearLayout with a title, a description and a
 * SwitchCompat, to typed fields. Only the three-argument inflate is offered, so every caller
 * chooses the parent and whether to attach. bind looks up the three children in a fixed order and
 * throws a NullPointerException naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.evrorex.edzter.R;
import com.evrorex.edzter.views.EvrorexTextViewHindRegular;
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;
import androidx.viewbinding.ViewBindings;

public final class NotificationPreferenceItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EvrorexTextViewHindRegular description;

  /**
   * Found by R.id.notf_pref_switch; the other two fields use the notf_pref_title and
   * notf_pref_desc ids.
   */
  @NonNull
  public final SwitchCompat prefSwitch;

  @NonNull
  public final EvrorexTextViewHindSemiBold title;

  /**
   * Private, so instances exist only after bind has found all three views.
   */
  private NotificationPreferenceItemBinding(@NonNull LinearLayout rootView,
      @NonNull EvrorexTextViewHindRegular description, @NonNull SwitchCompat prefSwitch,
      @NonNull EvrorexTextViewHindSemiBold title) {
    this.rootView = rootView;
    this.description = description;
    this.prefSwitch = prefSwitch;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationPreferenceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here so that the inflated row itself comes back from inflate; the
    // addView below attaches only if attachToParent is true.
    View root = inflater.inflate(R.layout.notification_preference_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPreferenceItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the id it tried.
    missingId: {
      id = R.id.notf_pref_desc;
      EvrorexTextViewHindRegular description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.notf_pref_switch;
      SwitchCompat prefSwitch = ViewBindings.findChildViewById(rootView, id);
      if (prefSwitch == null) {
        break missingId;
      }

      id = R.id.notf_pref_title;
      EvrorexTextViewHindSemiBold title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all three children were found; a root that is not a
      // LinearLayout then throws ClassCastException.
      return new NotificationPreferenceItemBinding((LinearLayout) rootView, description,
          prefSwitch, title);
    }
    // Example: if notf_pref_desc is found but notf_pref_switch is not, the message names
    // R.id.notf_pref_switch by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
