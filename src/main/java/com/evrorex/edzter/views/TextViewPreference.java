/*
 * A non-selectable preference whose row shows a fixed header, a title and a content text.
 * setTitleAndContent stores the text in the nested PreferenceViews holder and asks for a rebind.
 * onBindViewHolder then finds the row's three TextViews, and bindText copies the stored text into
 * them. The holder keeps both the text and the views from the latest bind.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.evrorex.edzter.R;

public class TextViewPreference extends Preference {

    /**
     * One holder per preference, created with it, so the stored title and content survive every
     * rebind.
     */
    private TextViewPreference.PreferenceViews views = new TextViewPreference.PreferenceViews();

    public TextViewPreference(Context context) {
        super(context);
        initPreference();
    }

    public TextViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreference();
    }

    public TextViewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPreference();
    }

    public TextViewPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPreference();
    }

    /**
     * Shared by all four constructors so each one sets the same layout and turns selection off.
     */
    private void initPreference() {
        setLayoutResource(R.layout.text_view_preference);
        setSelectable(false);
    }

    /**
     * Each value that differs calls notifyChanged(), so changing both title and content calls it twice. Equal
     * values, including two nulls as TextUtils.equals compares them, call nothing.
     */
    public TextViewPreference setTitleAndContent(String title, String content) {
        if (!TextUtils.equals(content, TextViewPreference.PreferenceViews.getContent(this.views))) {
            TextViewPreference.PreferenceViews.setContent(this.views, content);
            notifyChanged();
        }
        if (!TextUtils.equals(title, TextViewPreference.PreferenceViews.getTitle(this.views))) {
            TextViewPreference.PreferenceViews.setTitle(this.views, title);
            notifyChanged();
        }
        // Returns this so calls can be chained.
        return this;
    }

    /**
     * Each bind replaces the stored views with those of the current row before bindText runs, so
     * the text goes to the row being shown. The layout must contain all three ids because bindText
     * calls setText on each view.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextViewPreference.PreferenceViews.setHeaderView(this.views, (TextView)holder.findViewById(R.id.header));
        TextViewPreference.PreferenceViews.setTitleView(this.views, (TextView)holder.findViewById(R.id.text_to_speech_title));
        TextViewPreference.PreferenceViews.setContentView(this.views, (TextView)holder.findViewById(R.id.text_to_speech_content));
        this.views.bindText();
    }

    /**
     * Holds the text that the preference owns and the TextViews of the latest bound row.
     */
    static class PreferenceViews {
        private TextView headerView;
        /**
         * The header always shows this fixed text; no method changes it.
         */
        private CharSequence sampleText = "Sample Text";
        private TextView titleView;
        private CharSequence title;
        private TextView contentView;
        private CharSequence content;

        static CharSequence getContent(TextViewPreference.PreferenceViews preferenceViews) {
            return preferenceViews.content;
        }

        static CharSequence getTitle(TextViewPreference.PreferenceViews preferenceViews) {
            return preferenceViews.title;
        }

        static void setContent(TextViewPreference.PreferenceViews preferenceViews, CharSequence value) {
            preferenceViews.content = value;
        }

        static void setTitle(TextViewPreference.PreferenceViews preferenceViews, CharSequence value) {
            preferenceViews.title = value;
        }

        static void setContentView(TextViewPreference.PreferenceViews preferenceViews, TextView value) {
            preferenceViews.contentView = value;
        }

        static void setHeaderView(TextViewPreference.PreferenceViews preferenceViews, TextView value) {
            preferenceViews.headerView = value;
        }

        static void setTitleView(TextViewPreference.PreferenceViews preferenceViews, TextView value) {
            preferenceViews.titleView = value;
        }

        /**
         * Called from onBindViewHolder after all three views are set. A null title or content
         * shows as empty text.
         */
        void bindText() {
            this.headerView.setText(this.sampleText);
            this.titleView.setText(this.title);
            this.contentView.setText(this.content);
        }
    }
}
