/*
 * Plain holder of the five display texts of a finished session. Every field starts null until its
 * setter is called, and nothing here validates or formats the texts, so a reader must handle null
 * for any text that was never set.
 */
package com.belrorio.quizvocaboliit.model;

/**
 * The outcome of a quiz session as texts: result, rating, note and warnings.
 */
public class SessionRating {
    private String result;
    private String rating;
    private String note;
    /**
     * The two warnings are separate fields, so either, both or neither may be set.
     */
    private String sessionDurationWarning;
    private String sessionQuestionsWarning;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSessionDurationWarning() {
        return sessionDurationWarning;
    }

    public void setSessionDurationWarning(String sessionDurationWarning) {
        this.sessionDurationWarning = sessionDurationWarning;
    }

    public String getSessionQuestionsWarning() {
        return sessionQuestionsWarning;
    }

    public void setSessionQuestionsWarning(String sessionQuestionsWarning) {
        this.sessionQuestionsWarning = sessionQuestionsWarning;
    }
}
