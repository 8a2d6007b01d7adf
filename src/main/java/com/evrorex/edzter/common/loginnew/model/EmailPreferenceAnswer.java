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
}
