/*
 * Bottom sheet that lists filter choices, either languages (filterType 1) or categories
 * (filterType 2) read from the magazine database, with a fixed "All" entry first. FilterAdapter
 * reports a tap through onOptionSelected, which forwards the chosen key/label pair to the
 * FilterListener matching the type and then dismisses the sheet. show commits the fragment
 * allowing state loss and drops an IllegalStateException.
 */
package app.news;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FilterAdapter;
import app.database.MagazineDatabase;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Category;
import com.evrorex.edzter.common.models.GetLanguages;

import java.util.ArrayList;
import java.util.List;

public class FilterBottomSheet extends BottomSheetDialogFragment implements FilterAdapter.OnFilterSelectedListener {

    /**
     * Set only through the three-argument constructor; onOptionSelected calls it directly, so it
     * must be non-null before an option is chosen.
     */
    private FilterListener listener;
    /**
     * Static, so one value is shared by every instance; each adapter receives whatever key the
     * most recently constructed sheet stored.
     */
    private static String filterKey;
    /**
     * 1 selects languages and 2 selects categories; any other value shows only the "All" entry and
     * leaves the title unset.
     */
    int filterType = 0;


    public FilterBottomSheet() {
    }

    public FilterBottomSheet(String filterKey, int filterType, FilterListener listener) {
        this.filterKey = filterKey;
        this.filterType = filterType;
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom-sheet dialog theme before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_bottom_sheet, container, false);
        // A new database helper is opened each time the view is created.
        MagazineDatabase magDb = new MagazineDatabase(getActivity());
        magDb.open();

        RecyclerView recyclerView = view.findViewById(R.id.language_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        TextView doneButton = view.findViewById(R.id.btn_done);
        TextView clearButton = view.findViewById(R.id.btn_clear);
        TextView txtTitle = view.findViewById(com.evrorex.edzter.R.id.title);


        List<Pair<String, String>> myList = new ArrayList<>();
        // The "All" choice always sits at position 0, ahead of the database rows.
        myList.add(Pair.create("", "All"));

        if (filterType == 1) {
            txtTitle.setText("Languages");
            ArrayList<GetLanguages> languages = magDb.getLanguages();

            for (GetLanguages ln : languages) {
                myList.add(Pair.create(ln.getLang_code(), ln.getLang()));
            }
        } else if (filterType == 2) {
            txtTitle.setText("Categories");
            ArrayList<Category> categories = magDb.getCategories("1");

            for (Category category : categories) {
                myList.add(Pair.create(category.getCategory_id(), category.getName()));
            }
        }


        // Set up RecyclerView adapter
        app.adapters.FilterAdapter adapter = new app.adapters.FilterAdapter(filterType, myList, this, filterKey);
        recyclerView.setAdapter(adapter);

        // Set up button click listeners
        doneButton.setVisibility(View.GONE);
        // Done is hidden, and either button only dismisses the sheet, and only when a listener was
        // supplied.
        doneButton.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
            }
        });

        clearButton.setOnClickListener(v -> {
            if (listener != null) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Routes on the type reported by the adapter, and the sheet is dismissed after any selection,
     * including an unrecognised type.
     */
    @Override
    public void onOptionSelected(Pair<String, String> selection, int filterType) {
        if (filterType == 1) {
            listener.onLanguageSelected(selection); // Notify the listener of the selected language
        } else if (filterType == 2) {
            listener.onCategorySelected(selection); // Notify the listener of the selected category
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the sheet be added after state is saved; if the transaction
        // still throws IllegalStateException, it is ignored and the sheet is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    // Interface for communication between bottom sheet and fragment/activity
    public interface FilterListener {
        /**
         * Each callback receives the option's key first and its display label second.
         */
        void onLanguageSelected(Pair<String, String> language);

        void onCategorySelected(Pair<String, String> selectedCategory);
    }
}
