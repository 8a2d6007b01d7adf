/*
 * Shows languages as a single-choice check list when built in filter mode, with each language's
 * selected flag kept on the model objects. Binding checks rows whose model is selected and
 * remembers the last such row as the current choice. A tap selects the tapped language, clears the
 * previously remembered one and rebinds its row. After every bind and every tap, dispatchSelection
 * gathers the selected models and reports them to the listener, with the flag true only for taps.
 * Outside filter mode the count comes from allLanguages and bind sets nothing.
 */
package app.articles;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.GetLanguages;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private boolean filterMode;
    private String languageCode;
    private List languages;
    private List allLanguages;
    private Context context;
    private LanguageSelectionListener listener;
    ArrayList<GetLanguages> selectedLanguages = new ArrayList<>();
    /**
     * Position and view of the row last bound or tapped as selected; the position stays -1 until
     * such a row is seen.
     */
    private int selectedPosition = -1;
    private CheckedTextView selectedView;

    public interface LanguageSelectionListener {
        void onLanguagesSelected(List selectedValues, boolean filterFlag);
    }

    public LanguageAdapter(List languages, Context context, boolean fromFilter, LanguageSelectionListener listener, String languageCode) {
        this.languages = languages;
        this.context = context;
        this.filterMode = fromFilter;
        this.listener = listener;
        this.languageCode = languageCode;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_new, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {
        if (filterMode) {

            holder.languageCheck.setText(((GetLanguages) languages.get(position)).getLang());
            final GetLanguages language = (GetLanguages) languages.get(position);

            // Bind only ever sets a row checked, never unchecked; unchecking the previous choice
            // happens in the click handler.
            if (language.isSelected()) {
                holder.languageCheck.setChecked(true);
                selectedPosition = position;
                selectedView = holder.languageCheck;
            }

            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}};

            // Both the checked and unchecked states use the same tint. It is applied to this
            // row's check view.
            int[] colors = new int[]{ContextCompat.getColor(holder.languageCheck.getContext(), R.color.magazineColor),
                    ContextCompat.getColor(holder.languageCheck.getContext(), R.color.magazineColor)};
            ColorStateList myList = new ColorStateList(states, colors);
            holder.languageCheck.setCheckMarkTintList(myList);

            holder.languageCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    language.setSelected( true );
                    holder.languageCheck.setChecked(true);
                    // Tapping the already-selected row skips this block. Example: with English at
                    // 0 selected, tapping Hindi at 1 selects and checks Hindi, deselects English,
                    // unchecks its view and rebinds row 0. The listener then gets [Hindi] with
                    // true.
                    if (selectedPosition != -1 && selectedPosition != position) {
                        ((GetLanguages) languages.get(selectedPosition)).setSelected( false );
                        if (selectedView.isChecked()) {
                            selectedView.setChecked(false);
                        }
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    selectedView = holder.languageCheck;
                    dispatchSelection(languages, true);
                }
            });

            // Reports the current selection with false on every bind, so the listener hears from
            // each bound row and not only from taps.
            dispatchSelection(languages, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means RecyclerView reuses a holder only for the
        // position it was created for, so one row's checked state does not carry into another row.
        return position;
    }

    @Override
    public int getItemCount() {
        return (filterMode) ? languages.size() : (allLanguages == null ? 0 : allLanguages.size());
    }

    /**
     * Builds a fresh list of the models whose selected flag is set, in list order, and hands it to
     * the listener. With no listener nothing is built.
     */
    private void dispatchSelection(List values, boolean shouldNotify) {

        if (listener != null) {

            List selectedLanguages = new ArrayList();

            for (GetLanguages value : (List<GetLanguages>) values) {
                if (value.isSelected()) {
                    selectedLanguages.add(value);
                }
            }

            listener.onLanguagesSelected(selectedLanguages, shouldNotify);
        }

    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView languageName;
        ImageView checkMark;
        public CheckedTextView languageCheck;
        RelativeLayout layout;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            languageCheck = (CheckedTextView) itemView.findViewById(R.id.search_language);
            languageName = (TextView) itemView.findViewById(R.id.txt_search_filter_lang);
            checkMark = (ImageView) itemView.findViewById(R.id.img_search_filter_check_mark);
            layout = itemView.findViewById(R.id.relative_layout);

        }
    }

}
