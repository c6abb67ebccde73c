/*
 * Holds one FAQ's question and answer text; setters store the raw strings while getters return
 * them passed through AppUtil.translateIfNecessary, so a read may differ from what was set.
 */
package com.dralalio.model;

import com.dralalio.utils.AppUtil;

/**
 * A data transport object to hold information about one faq.
 */
public class ParseFaq {

    private String question;
    private String answer;

    public String getQuestion() {
        return AppUtil.translateIfNecessary(question);
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return AppUtil.translateIfNecessary(answer);
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
