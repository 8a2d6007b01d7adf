/*
 * A preference drawn with the text_view_preference layout whose row does not respond to clicks.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evrorex.edzter.R;

public class SampleCustomPreference extends Preference {
    /**
     * Both constructors set the same layout; there is no constructor that takes only a context.
     */
    public SampleCustomPreference(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        // set the layout you created for the preference
        setLayoutResource(R.layout.text_view_preference);
    }

    public SampleCustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.text_view_preference);

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Runs after super binds the row, so this clickable setting is the last one applied.
        super.onBindViewHolder(holder);

        // Disable onclick behaviour
        holder.itemView.setClickable(false);

    }
}
