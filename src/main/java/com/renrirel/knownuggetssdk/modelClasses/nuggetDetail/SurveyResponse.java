/*
 * One answered survey question, kept as a serializable bean that holds the question's id, text and
 * type next to the answer.
 */
package com.renrirel.knownuggetssdk.modelClasses.nuggetDetail;

import java.io.Serializable;

/** The answer given to one survey question. */
public class SurveyResponse implements Serializable {

    private String questionId;
    private String questionText;
    private String type;
    /**
     * The answer is held as a plain Object, so readers must check its runtime class, and
     * serializing this object also needs the stored value to be serializable.
     */
    private Object response;

    public SurveyResponse() {
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
