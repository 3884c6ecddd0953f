/*
 * Holds a chapter's metadata and owns the list of its Quiz entries. The list is created empty and
 * the field is final, so words are added through getQuizzes() and never by replacing the list.
 */
package com.belrorio.quizvocaboliit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of the vocabulary and its words.
 */
public class Topic {
    /**
     * No method here assigns _id, so get_id returns 0 unless it is set from outside these
     * accessors.
     */
    private int _id;
    private String identifier;
    private int chapter;
    private String name;
    private String description;
    private final List<Quiz> quizzes = new ArrayList<>();

    public int get_id() {
        return _id;
    }

    /**
     * identifier and description are write-only in this class: neither has a getter.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Quiz> getQuizzes() {
        return quizzes;
    }
}
