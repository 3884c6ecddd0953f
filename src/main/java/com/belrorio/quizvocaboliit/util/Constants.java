/*
 * Holds the app-wide constant values: preference file names and keys, extra keys for bundles
 * passed between screens, purchase item ids, asset paths, quiz modes, button drawable names, quiz
 * limits and text markers. Globals reads the premium flag from INAPP_XML_FILENAME under
 * ITEM_SKU_PREMIUM, and reads the region flag from GENERAL_XML_FILENAME under
 * IS_EEA_OR_UNKNOWN_XML_KEY.
 */
package com.belrorio.quizvocaboliit.util;

public class Constants {

    public static final int FREE_TRAINING_ACTIVITY_INTERSTITIAL_MIN_ACCESSES = 1;

    public final static String APP_PACKAGE_NAME = "com.belrorio.quizvocaboliit";
    public final static String ADS_PUBLISHER_IDS = "pub-0000000000000000";
    public final static String SUPPORT_EMAIL = "support@example.com";
    public final static String PRIVACY_LINK = "https://privacy.example/p/privacy-policy-general.html";
    /**
     * Uses the market scheme, which opens the app's store page in an installed store app instead
     * of a browser.
     */
    public final static String PLAY_STORE_APP_LINK = "market://details?id=" + APP_PACKAGE_NAME;
    public final static String WEB_APP_LINK = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME;
    public final static String DEVELOPER_CONSOLE_LINK = "https://play.google.com/store/apps/dev?id=0000000000000000000";

    /**
     * Names of the SharedPreferences files; the same name must be used to save and to load a
     * value.
     */
    public final static String GENERAL_XML_FILENAME = "preferences";
    public final static String INAPP_XML_FILENAME = "inapp";

    public final static String IS_EEA_OR_UNKNOWN_XML_KEY = "is_eea_or_unknown";
    public final static String FREE_TRAINING_ACTIVITY_ACCESSES_XML_KEY = "free_training_activity_accesses";

    /**
     * The reserved test product id for in-app billing, which always reports a successful purchase.
     */
    public final static String ITEM_SKU_TEST = "android.test.purchased";
    public final static String ITEM_SKU_PREMIUM = "com.belrorio.quizvocaboliit.inapp.premium";

    /**
     * Keys for values placed in Intent or Bundle extras; the sending and receiving screens must
     * use the same key.
     */
    public final static String EXTRA_QUIZ_INDEX = "quiz_index";
    public final static String EXTRA_QUIZ_TOPIC_INDEX = "quiz_topic_index";
    public final static String EXTRA_QUIZ_MODE = "quiz_mode";
    public final static String EXTRA_QUIZ_SESSION_TIME = "quiz_session_time";
    public final static String EXTRA_QUIZ_TOTAL_QUESTIONS = "quiz_total_questions";
    public final static String EXTRA_QUIZ_TOTAL_ANSWERS = "quiz_total_answers";
    public final static String EXTRA_QUIZ_WRONG_ANSWERS = "quiz_wrong_answers";

    public final static String EXTRA_ACTIVITY_TITLE = "activity_title";

    /**
     * Two asset root folder names; QUIZ_DATABASE_FILENAME names the data file read from assets.
     */
    public final static String QUIZ_ASSETS_ROOT_V1 = "Quiz";
    public final static String QUIZ_ASSETS_ROOT_V2 = "Database";
    public final static String QUIZ_DATABASE_FILENAME = "Quiz.txt";

    public final static String QUIZ_MODE_CASUAL = "casual";
    public final static String QUIZ_MODE_CASUAL_BY_TOPIC = "casual_by_topic";

    /**
     * Drawable resource names given as strings, so they must be resolved by name at run time
     * rather than through R.
     */
    public static final String BUTTON_DEFAULT_IDENTIFIER = "blue_500_standard_rounded_drawable";
    public static final String BUTTON_CORRECT_ANSWER_IDENTIFIER = "green_500_standard_rounded_drawable";
    /**
     * Suggestion and correct-answer buttons share the same drawable name.
     */
    public static final String BUTTON_SUGGESTION_IDENTIFIER = "green_500_standard_rounded_drawable";
    public static final String BUTTON_WRONG_ANSWER_IDENTIFIER = "red_500_standard_rounded_drawable";
    public static final String BUTTON_CORRECT_ANSWER_UNDEFINED_IDENTIFIER = "orange_500_standard_rounded_drawable";

    public static final int SESSION_MAX_SUGGESTIONS = 6;
    /**
     * Three answer options, addressed by the zero-based indices 0, 1 and 2 below.
     */
    public static final int ANSWER_OPTIONS = 3;
    public static final int ANSWER_OPTION_1 = 0;
    public static final int ANSWER_OPTION_2 = 1;
    public static final int ANSWER_OPTION_3 = 2;

    //Exam Mode constants
    public static final int EXAM_TOTAL_QUESTIONS = 40;
    public static final int EXAM_MAX_WRONG_ANSWERS = 16; //40% of EXAM_TOTAL_QUESTIONS

    public static final String WORD_EXAMPLE_PLACEHOLDER = "#WORD";

    /**
     * Marker strings in angle brackets, kept as text.
     */
    public final static String FIELD_QUIZ_CHAPTER_INDEX = "<CHAPTER_INDEX>";
    public final static String FIELD_QUIZ_CHAPTER_TITLE = "<CHAPTER_TITLE>";
    public final static String FIELD_QUIZ_CHAPTER_DESCRIPTION = "<CHAPTER_DESCRIPTION>";
    public final static String FIELD_QUIZ_WORDS = "<WORDS>";

}
