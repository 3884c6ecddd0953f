package com.belrorio.quizvocaboliit.model;

/**
 * One row of a two-column asset file, as QuizHelper.openFileFromAssets reads it.
 */
public class Test {
    private final String first;
    private final String second;

    /**
     * Both columns are final: a row is fixed once read.
     */
    public Test(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
