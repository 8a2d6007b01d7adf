/*
 * Answers live in one map keyed by question id, so a question holds at most one answer and a
 * recycled row can be re-checked from it. Binding clears the old listener and rebuilds the row's
 * radio buttons from the question's answers. It then re-checks the stored answer, and only after
 * that attaches a listener that records new choices and reports them.
 */
package com.evrorex.edzter.common.loginnew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.loginnew.model.Answer;
import com.evrorex.edzter.common.loginnew.model.EmailPreferenceAnswer;
import com.evrorex.edzter.common.loginnew.model.EmailPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The e-mail preference questions of the consent dialogs: one row a question with its answers as
 * radio buttons. Each choice hands the listener every chosen answer so far and the number of
 * questions, so it can tell when all are answered.
 */
public class EmailPreferencesAdapter extends RecyclerView.Adapter<EmailPreferencesAdapter.ViewHolder> {

    public interface EmailAnswerListener {
        void updateEmailPreferences(List<EmailPreferenceAnswer> answers, int count);
    }

    private final List<EmailPreferences> preferences;
    private final EmailAnswerListener listener;
    /**
     * LinkedHashMap keeps questions in first-answered order, and a changed answer replaces the
     * value in place: answering q1, then q2, then q1 again still reports q1, q2.
     */
    private final Map<String, EmailPreferenceAnswer> chosen = new LinkedHashMap<>();

    public EmailPreferencesAdapter(List<EmailPreferences> preferences, EmailAnswerListener listener) {
        this.preferences = preferences;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email_preference, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EmailPreferences preference = preferences.get(position);
        holder.question.setText(preference.getPref());
        // Cleared first because a recycled row's listener still refers to its previous question,
        // and the setChecked calls below would report a choice through it.
        holder.answers.setOnCheckedChangeListener(null);
        holder.answers.removeAllViews();
        if (preference.getAnswers() != null) {
            for (Answer answer : preference.getAnswers()) {
                RadioButton button = new RadioButton(holder.itemView.getContext());
                // RadioGroup tracks the checked button by view id, so each button needs a fresh
                // id; the answer id is carried in the tag.
                button.setId(View.generateViewId());
                button.setText(answer.getOption());
                button.setTag(answer.getId());
                holder.answers.addView(button);
                EmailPreferenceAnswer current = chosen.get(preference.getId());
                if (current != null && answer.getId().equals(current.getAnswer())) {
                    button.setChecked(true);
                }
            }
        }
        holder.answers.setOnCheckedChangeListener((group, checkedId) -> {
            View button = group.findViewById(checkedId);
            // No view is found when checkedId is -1, as after clearCheck, and nothing is recorded.
            if (button == null) {
                return;
            }
            EmailPreferenceAnswer answer = new EmailPreferenceAnswer();
            answer.setId(preference.getId());
            answer.setAnswer((String) button.getTag());
            chosen.put(preference.getId(), answer);
            if (listener != null) {
                // A copy is sent, so the listener cannot change the map; with three questions of
                // which two are answered, it gets two answers and a count of 3.
                listener.updateEmailPreferences(new ArrayList<>(chosen.values()), preferences.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return preferences == null ? 0 : preferences.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final RadioGroup answers;

        ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.txt_email_preference);
            answers = itemView.findViewById(R.id.radio_email_preference_answers);
        }
    }
}
