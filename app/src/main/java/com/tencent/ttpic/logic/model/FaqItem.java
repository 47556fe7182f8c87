package com.tencent.ttpic.logic.model;

/**
 * A question of the feedback screen with its answer.
 */
public class FaqItem {
    public String title;
    public String answer;

    public FaqItem(String title, String answer) {
        this.title = title;
        this.answer = answer;
    }
}
