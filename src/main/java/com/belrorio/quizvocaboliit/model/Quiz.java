/*
 * Holds one vocabulary entry (word, meaning, example, topic name and id) together with per-session
 * answer fields. The answer fields start unset and change as a session answers the word. All
 * access goes through plain getters and setters, and a few fields have only one of the two.
 */
package com.belrorio.quizvocaboliit.model;

/**
 * One word of the vocabulary with its meaning, example and the answer state of the current session.
 */
public class Quiz {
    /**
     * No method in this class assigns _id, so get_id returns 0 unless the field is set from
     * outside these accessors.
     */
    private int _id;
    private String word;
    private String meaning;
    private String example;
    /**
     * topic has a setter but no getter here, so only topicId can be read back.
     */
    private String topic;
    private int topicId;
    // -1 not answered, 0 wrong, 1 correct, 2 still to answer (see QuizHelper.getQuestionTextColor)
    private int user_answer = -1;
    /**
     * correct and completed start false; they are set independently of user_answer, so nothing
     * here keeps them consistent with it.
     */
    private boolean correct;
    private boolean completed;
    /**
     * correct_answer starts at -1, the same default as user_answer.
     */
    private int correct_answer = -1;
    // Position in the full word list; -1 until set
    private int position = -1;

    public int get_id() {
        return _id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    /**
     * user_answer can be written but has no getter in this class.
     */
    public void setUser_answer(int user_answer) {
        this.user_answer = user_answer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getCorrect_answer() {
        return correct_answer;
    }

    public void setCorrect_answer(int correct_answer) {
        this.correct_answer = correct_answer;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
