/*
 * Shows a settings row with two buttons, taken from button1 and button2 in its layout. Each setter
 * writes a title, listener or enabled state into that button's ButtonConfig and requests a rebind.
 * onBindViewHolder then attaches the views found for that bind to the configs and copies every
 * stored value onto them. Because the values live in the configs rather than the views, they can
 * be set before the row is first bound and survive rebinding.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.preference.Preference;

import com.evrorex.edzter.R;

public class ActionButtonsPreference extends Preference {
    private final ButtonConfig primaryButton = new ButtonConfig();
    private final ButtonConfig secondaryButton = new ButtonConfig();

    /**
     * Every constructor ends in initLayout, so the layout and the non-selectable state hold
     * however the preference is inflated or built.
     */
    public ActionButtonsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ActionButtonsPreference(Context context) {
        super(context);
        initLayout();
    }

    public ActionButtonsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public ActionButtonsPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.settings_action_buttons);
        // Changes are held in ButtonConfig and pushed to the views at bind time in onBindViewHolder.
        setSelectable(false);
    }

    /**
     * enabled starts true, so setPrimaryEnabled(true) on a fresh preference stores nothing and
     * triggers no rebind. Returning this lets setter calls be chained.
     */
    public ActionButtonsPreference setPrimaryEnabled(boolean enabled) {
        // notifyChanged() is called only when a value really changes, which avoids needless rebinds.
        if (enabled != ButtonConfig.isEnabled(primaryButton)) {
            ButtonConfig.setEnabled(primaryButton, enabled);
            notifyChanged();
        }
        return this;
    }

    public ActionButtonsPreference setPrimaryListener(View.OnClickListener listener) {
        // Listeners are compared by reference, so passing a new but equivalent lambda still counts
        // as a change and rebinds the row.
        if (listener != ButtonConfig.getListener(primaryButton)) {
            ButtonConfig.setListener(primaryButton, listener);
            notifyChanged();
        }
        return this;
    }

    public ActionButtonsPreference setPrimaryTitle(int resId) {
        String title = getContext().getString(resId);
        // The resource id is resolved to text first and compared by content with TextUtils.equals,
        // so setting the same title again, or one with equal text, causes no rebind.
        if (!TextUtils.equals(title, ButtonConfig.getTitle(primaryButton))) {
            ButtonConfig.setTitle(primaryButton, title);
            notifyChanged();
        }
        return this;
    }

    public ActionButtonsPreference setSecondaryListener(View.OnClickListener listener) {
        if (listener != ButtonConfig.getListener(secondaryButton)) {
            ButtonConfig.setListener(secondaryButton, listener);
            notifyChanged();
        }
        return this;
    }

    public ActionButtonsPreference setSecondaryTitle(int resId) {
        String title = getContext().getString(resId);
        if (!TextUtils.equals(title, ButtonConfig.getTitle(secondaryButton))) {
            ButtonConfig.setTitle(secondaryButton, title);
            notifyChanged();
        }
        return this;
    }

    @Override
    public void onBindViewHolder(androidx.preference.PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The views are taken from the holder on every bind so the configs point at the views
        // currently shown. setButton must come before apply(), which writes straight to the stored
        // button.
        ButtonConfig.setButton(primaryButton, (Button) holder.findViewById(R.id.button1));
        ButtonConfig.setButton(secondaryButton, (Button) holder.findViewById(R.id.button2));
        primaryButton.apply();
        secondaryButton.apply();
    }

    /**
     * Contains information about single button
     */
    static class ButtonConfig {
        /**
         * Defaults: enabled and visible are true; listener, title, icon and button are null. No
         * setter here changes visible or icon, so whether a button shows depends on its title
         * alone.
         */
        private boolean enabled = true;
        private boolean visible = true;
        private View.OnClickListener listener;
        private CharSequence title;
        private Drawable icon;
        private Button button;

        static boolean isEnabled(ButtonConfig config) {
            return config.enabled;
        }

        static View.OnClickListener getListener(ButtonConfig config) {
            return config.listener;
        }

        static CharSequence getTitle(ButtonConfig config) {
            return config.title;
        }

        static void setButton(ButtonConfig config, Button button) {
            config.button = button;
        }

        static void setEnabled(ButtonConfig config, boolean enabled) {
            config.enabled = enabled;
        }

        static void setListener(ButtonConfig config, View.OnClickListener listener) {
            config.listener = listener;
        }

        static void setTitle(ButtonConfig config, CharSequence title) {
            config.title = title;
        }

        /**
         * Example: with the primary title set and the secondary never set, the primary is VISIBLE
         * and the secondary GONE, since TextUtils.isEmpty treats a null title as empty.
         */
        private boolean shouldShow() {
            return visible && (!TextUtils.isEmpty(title) || icon != null);
        }

        /**
         * Every property is written on each call, so a value reset in the config, such as a null
         * listener, is also cleared on the view. The icon, when present, is placed on top of the
         * text.
         */
        void apply() {
            button.setText(title);
            button.setOnClickListener(listener);
            button.setEnabled(enabled);
            button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            if (shouldShow()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }
}
