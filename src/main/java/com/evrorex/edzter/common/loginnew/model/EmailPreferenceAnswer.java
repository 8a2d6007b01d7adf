/*
 * One chosen answer: the question id and the chosen answer's id, which EmailPreferencesAdapter
 * takes from a radio button's tag.
 */
package com.evrorex.edzter.common.loginnew.model;

public class EmailPreferenceAnswer {

    private String id;
    private String answer;

    public String getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
