/*
 * Bottom sheet that filters search results by language and by an All/Gold magazine mode, reporting
 * each choice to the host activity through FilterListener. newInstance stores the starting
 * language code and mode in static fields before the sheet exists; onCreateView then loads
 * languages from the local database, builds the list with an "All" row on top and calls
 * setupViews. Language picks from LanguageAdapter and radio changes both go through updateItems,
 * which updates selectedItems, calls onFilterApplied with the current mode and may dismiss the
 * sheet.
 */
package com.evrorex.edzter.common.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.articles.LanguageAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.GetLanguages;
import app.database.MagazineDatabase;

import java.util.ArrayList;
import java.util.List;

public class LanguageFilterSheet extends BottomSheetDialogFragment implements LanguageAdapter.LanguageSelectionListener{

    private ArrayList languages = new ArrayList<>();
    private FilterListener listener;
    private View rootView;
    /**
     * Static, so values set by newInstance are shared by every instance and last after dismissal
     * until changed; "0" means All and "1" means the Gold radio.
     */
    private static String langCode, filterMode = "0";
    private MagazineDatabase dataStore;
    private RecyclerView languageRecycler;
    private ArrayList languageItems = new ArrayList<>();
    private TextView doneButton, clearButton, languageTab, magazineTab;
    private RadioGroup filterGroup;
    private RadioButton allRadio, goldRadio;
    /**
     * False until the first radio callback, so the check made by setupViews when the sheet opens
     * neither reports nor dismisses.
     */
    private boolean changed = false;
    private List selectedItems = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_filter_layout, container, false);
        dataStore = new MagazineDatabase(getActivity());
        dataStore.open();
        // The host activity must implement FilterListener, or this cast throws ClassCastException.
        listener = (FilterListener) getActivity();
        languages = dataStore.getLanguages();
        if (languages != null && languages.size() > 0) {
            // With a saved code, each language row whose code matches it, ignoring case, is marked
            // selected, and an unselected "All" row is put first; for example languages en, ta
            // with langCode "ta" give All, en, ta with ta marked selected.
            if (langCode != null && !langCode.equalsIgnoreCase("")) {
                for (int i = 0; i < languages.size(); i++) {
                    GetLanguages languageModel = (GetLanguages) languages.get(i);
                    if (languageModel.getLang_code()
                            .equalsIgnoreCase(langCode)) {
                        languageModel.setSelected(true);
                    }
                    languageItems.add(languageModel);
                }
                GetLanguages language = new GetLanguages();
                language.setLang_code("All");
                language.setDisplay_name("All");
                language.setLang("All");
                language.set_lang("All");
                language.setSelected(false);
                languageItems.add(0, language);
            } else {
                GetLanguages language = new GetLanguages();
                language.setLang_code("All");
                language.setDisplay_name("All");
                language.setLang("All");
                language.set_lang("All");
                language.setSelected(true);
                languageItems.add(0, language);
                languageItems.addAll(languages);
            }
        }
        // If the database returns no languages, languageItems stays empty and the list shows no
        // rows, not even "All".
        setupViews();
        return rootView;
    }

    /**
     * Use this to create the sheet, so the static langCode and filterMode are set before
     * onCreateView reads them.
     */
    public static LanguageFilterSheet newInstance(String languageCode, String mode) {
        langCode = languageCode;
        filterMode = mode;
        return new LanguageFilterSheet();
    }

    public void setupViews() {
        languageRecycler = rootView.findViewById(R.id.search_language_recyclerview);
        languageRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        languageRecycler.setHasFixedSize(true);
        // The adapter reports picks back through onLanguagesSelected.
        LanguageAdapter languagesAdapter = new LanguageAdapter(languageItems, getActivity(), true,
                LanguageFilterSheet.this, langCode);
        languageRecycler.setAdapter(languagesAdapter);
        doneButton = rootView.findViewById(R.id.btn_done);
        clearButton = rootView.findViewById(R.id.btn_clear);
        languageTab = rootView.findViewById(R.id.txt_language);
        magazineTab = rootView.findViewById(R.id.txt_magazine);
        filterGroup = rootView.findViewById(R.id.radio_group);
        allRadio = rootView.findViewById(R.id.search_all_radio_btn);
        goldRadio = rootView.findViewById(R.id.search_gold_radio_btn);
        // Done starts hidden, so choices take effect through updateItems as they are made.
        doneButton.setVisibility(View.GONE);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null){
                    listener.onFilterApplied(selectedItems, filterMode);
                    dismiss();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){

                    // Clear resets the selection and the mode to All before notifying, but only
                    // when a listener exists; otherwise the tap does nothing.
                    selectedItems = new ArrayList();
                    filterMode = "0";
                    listener.onFilterCleared();
                    dismiss();
                }
            }
        });

        languageTab.setTextColor(getActivity().getResources()
                .getColor(R.color.magazineColor));

        // The tabs switch by swapping visibility between the language list and the All/Gold radio
        // group and by recolouring the tab labels.
        languageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageTab.setTextColor(getActivity().getResources()
                        .getColor(R.color.magazineColor));
                magazineTab.setTextColor(getActivity().getResources()
                        .getColor(R.color.selected_color));
                filterGroup.setVisibility(View.GONE);
                languageRecycler.setVisibility(View.VISIBLE);

            }
        });

        magazineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazineTab.setTextColor(getActivity().getResources()
                        .getColor(R.color.magazineColor));
                languageTab.setTextColor(getActivity().getResources()
                        .getColor(R.color.selected_color));
                languageRecycler.setVisibility(View.GONE);
                filterGroup.setVisibility(View.VISIBLE);
            }
        });

        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton != null
                        && checkedId > -1) {
                    try {
                        // The checked button is identified by its label text compared with
                        // R.string.all; any other button sets mode "1".
                        if (checkedRadioButton.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.all))) {
                            filterMode = "0";
                            // Later changes report the current selection under the new mode and
                            // dismiss the sheet, since isReset is passed as true.
                            if (changed) {
                                updateItems(selectedItems, true, true);
                            }
                            changed = true;
                        } else {
                            filterMode = "1";
                            if (changed) {
                                updateItems(selectedItems, true, true);
                            }
                            changed = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Runs after the listener is set, so this check can fire onCheckedChanged; the changed
        // flag keeps that first call from applying the filter or dismissing the sheet.
        if (filterMode.equalsIgnoreCase("1")) {
            goldRadio.setChecked(true);
        } else {
            allRadio.setChecked(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adds the sheet with a plain commit; if the state is already saved, the IllegalStateException
     * is swallowed and the sheet is simply not shown.
     */
    @Override
    public void show(@NonNull FragmentManager fm, @Nullable String tag) {
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (java.lang.IllegalStateException e) {
        }
    }

    @Override
    public void onLanguagesSelected(List selectedLanguages, boolean isReset) {
        // isFilterChanged false makes updateItems replace the selection rather than add to it.
        updateItems(selectedLanguages, isReset, false);
    }

    /**
     * Clears selectedItems first unless the call comes from a mode change, then appends, notifies
     * the listener with filterMode, and dismisses when isReset is true.
     */
    private void updateItems(List selectedLanguages, boolean isReset, boolean isFilterChanged) {
        if(!isFilterChanged) {
            selectedItems.clear();
        }
        selectedItems.addAll(selectedLanguages);
        if(listener!=null) {
            listener.onFilterApplied(selectedItems, filterMode);
        }
        if(isReset){
            dismiss();
        }
    }

    /**
     * Implemented by the host activity; filterMode is "0" for All and "1" for the other radio
     * choice.
     */
    public interface FilterListener {
        void onFilterApplied(List selectedItems, String filterMode);

        void onFilterCleared();
    }
}
