/*
 * Shows a clip description in a bottom sheet that closes on back press or an outside touch. A
 * caller creates it with newInstance, passes the text, hashtag listener and style through one of
 * the setters, then calls show. onCreateView inflates the layout and bindViews fills it. The text
 * and style survive recreation through the saved-state bundle, while the listener is kept only in
 * its field.
 */
package com.evrorex.edzter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrorex.edzter.trendingclips.DescriptionLinkifier;

public class ClipReaderMoreDialog extends BottomSheetDialogFragment {


    /**
     * Text to display; newlines become spaces when bound, so "a\nb" shows as "a b".
     */
    private String description;
    private TextView descriptionView;
    private TextView regularDescriptionView;
    private TextView bioView;
    private View rootView;
    private DescriptionLinkifier.HashTagListener clipListener;
    /**
     * True shows the linkified primary view; false shows the plain view plus the bio view.
     * Defaults to true, so setDescription keeps the primary style.
     */
    private boolean primaryDescription = true;
    private static final String STATE_DESCRIPTION = "description";
    private static final String STATE_PRIMARY_DESCRIPTION = "primaryDescription";
    public static ClipReaderMoreDialog newInstance() {
        return new ClipReaderMoreDialog();
    }

    /**
     * Must run after rootView is inflated and description is set, since both are dereferenced
     * here; onCreateView calls it right after inflation.
     */
    public void bindViews() {
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        descriptionView = rootView.findViewById(R.id.txtDescription);
        regularDescriptionView = rootView.findViewById(R.id.txtDescription_regular);
        bioView = rootView.findViewById(R.id.bio_description);
        if (primaryDescription) {
            descriptionView.setText(description.replace("\n", " "));
            // Hashtags in the text become links coloured with magazineColor that report taps to
            // clipListener.
            DescriptionLinkifier.HashTagLinkifierFactory.create(getResources().getColor(R.color.magazineColor), clipListener).handle(descriptionView, false);
        } else {
            descriptionView.setVisibility(View.GONE);
            regularDescriptionView.setVisibility(View.VISIBLE);
            bioView.setVisibility(View.VISIBLE);
            regularDescriptionView.setText(description.replace("\n", " "));
        }
    }

    /**
     * Both setters must be called before the view is created, because bindViews reads these fields
     * only once, in onCreateView.
     */
    public void setDescription(String description, DescriptionLinkifier.HashTagListener clipListener) {
        this.description = description;
        this.clipListener = clipListener;
    }

    public void setDescriptionAndStyle(String description, DescriptionLinkifier.HashTagListener clipListener, boolean primaryDescription) {
        this.description = description;
        this.clipListener = clipListener;
        this.primaryDescription = primaryDescription;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.clip_reader_more_dialog, container, false);
        // Restores only when no setter ran after recreation; a missing key falls back to empty
        // text and the primary style.
        if (savedInstanceState != null && description == null) {
            description = savedInstanceState.getString(STATE_DESCRIPTION, "");
            primaryDescription = savedInstanceState.getBoolean(STATE_PRIMARY_DESCRIPTION, true);
        }
        bindViews();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_DESCRIPTION, description);
        outState.putBoolean(STATE_PRIMARY_DESCRIPTION, primaryDescription);
    }




    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A commit after the host state is saved throws IllegalStateException; it is swallowed, so
        // the dialog is simply not shown then.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e){
            // ignored
        }
    }

}
