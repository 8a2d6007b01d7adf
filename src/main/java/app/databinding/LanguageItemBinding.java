/*
 * Binds one language_item row. The row's root LinearLayout is itself exposed as languageItem,
 * alongside a tick image and a text view found beneath it. Only the three-argument inflate exists,
 * so every caller supplies a parent argument and an attach flag.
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
import com.evrorex.edzter.views.EvrorexTextViewHindSemiBold;

public final class LanguageItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout languageItem;

  @NonNull
  public final ImageView selectedTick;

  @NonNull
  public final EvrorexTextViewHindSemiBold txtLang;

  private LanguageItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout languageItem,
      @NonNull ImageView selectedTick, @NonNull EvrorexTextViewHindSemiBold txtLang) {
    this.rootView = rootView;
    this.languageItem = languageItem;
    this.selectedTick = selectedTick;
    this.txtLang = txtLang;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument form. Passing attachToParent true requires a non-null parent, or
   * addView throws NullPointerException.
   */
  @NonNull
  public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.language_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the languageItem view, taken by cast because child lookups never match the
      // root itself. As a result, languageItem and getRoot return the same object, and a root that
      // is not a LinearLayout fails here before any lookup.
      LinearLayout languageItem = (LinearLayout) rootView;

      id = R.id.selected_tick;
      ImageView selectedTick = ViewBindings.findChildViewById(rootView, id);
      if (selectedTick == null) {
        break missingId;
      }

      id = R.id.txtLang;
      EvrorexTextViewHindSemiBold txtLang = ViewBindings.findChildViewById(rootView, id);
      if (txtLang == null) {
        break missingId;
      }

      return new LanguageItemBinding((LinearLayout) rootView, languageItem, selectedTick, txtLang);
    }
    // For example, a row without the tick view produces a message ending in "id/selected_tick".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
