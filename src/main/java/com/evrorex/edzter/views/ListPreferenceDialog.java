/*
 * Single-choice dialog for a ListPreference that stores the new value as soon as a row is tapped,
 * rather than waiting for Ok. When the dialog closes, it reports the key and the positive flag to
 * a ValueChangeListener. onCreate fills the entries, entry values and selected index, either from
 * the preference on first creation or from saved state after re-creation. onPrepareDialogBuilder
 * then builds the list from those arrays, and the lifecycle runs onCreate first.
 */
package com.evrorex.edzter.views;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.ListPreference;

public class ListPreferenceDialog extends androidx.preference.ListPreferenceDialogFragmentCompat {
    /**
     * This is -1 when the preference's current value is not among its entry values, and then no
     * row starts checked.
     */
    int selectedIndex;
    private CharSequence[] entries;
    private CharSequence[] entryValues;

    private ValueChangeListener listener;
    private String key;

    public ListPreferenceDialog() {
    }

    public ListPreferenceDialog(ValueChangeListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    /**
     * Returns the {@link ListPreference} that this dialog will display.
     */
    private ListPreference getListPreference() {
        return (ListPreference) getPreference();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (listener != null) {
            listener.onValueChanged(key, positiveResult);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(androidx.appcompat.app.AlertDialog.Builder builder) {
        // Both arrays are filled in onCreate. Reaching this point without them means neither the
        // preference nor the saved state supplied them.
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("ConfirmationListPreference requires an entries array and an entryValues array.");
        }

        ListPreference preference = getListPreference();

        selectedIndex = preference.findIndexOfValue(preference.getValue());
        builder.setSingleChoiceItems(entries, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                // The tap is routed through the fragment's button handler as a positive-button
                // press before the value is stored.
                ListPreferenceDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                if (selectedIndex >= 0 && entryValues != null) {
                    String value = entryValues[selectedIndex].toString();
                    ListPreference preference = getListPreference();
                    // The preference's change listener can veto the value; setValue runs only when
                    // it returns true.
                    if (preference.callChangeListener(value)) {
                        preference.setValue(value);
                    }
                }
            }
        });

        // Both buttons route to this fragment's onClick.
        builder.setPositiveButton("Ok", this);
        builder.setNegativeButton("Cancel", this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog is built without a listener or key; they come back from the target
        // fragment and the "key" argument that were set when it was first shown.
        if (listener == null && getTargetFragment() instanceof ValueChangeListener) {
            listener = (ValueChangeListener) getTargetFragment();
            key = getArguments().getString("key");
        }

        // A null bundle means first creation, so the values are read from the preference.
        // Otherwise they come from the keys written in onSaveInstanceState, with index 0 when the
        // key is missing.
        if (savedInstanceState == null) {
            final ListPreference preference = getListPreference();

            if (preference.getEntries() == null || preference.getEntryValues() == null) {
                throw new IllegalStateException(
                        "ListPreference requires an entries array and an entryValues array.");
            }

            selectedIndex = preference.findIndexOfValue(preference.getValue());
            entries = preference.getEntries();
            entryValues = preference.getEntryValues();
        } else {
            selectedIndex = savedInstanceState.getInt("EvrorexListPreferenceDialogFragmentCompat.index", 0);
            entries =
                    savedInstanceState.getCharSequenceArray(
                            "EvrorexListPreferenceDialogFragmentCompat.entries");
            entryValues =
                    savedInstanceState.getCharSequenceArray(
                            "EvrorexListPreferenceDialogFragmentCompat.entryValues");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate.
        outState.putInt("EvrorexListPreferenceDialogFragmentCompat.index", selectedIndex);

        outState.putCharSequenceArray("EvrorexListPreferenceDialogFragmentCompat.entries", entries);
        outState.putCharSequenceArray("EvrorexListPreferenceDialogFragmentCompat.entryValues", entryValues);
    }

    public interface ValueChangeListener {
        /**
         * isChecked receives the dialog's positiveResult.
         */
        void onValueChanged(String key, boolean isChecked);
    }

}
