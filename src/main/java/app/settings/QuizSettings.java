/*
 * Reads quiz and game preferences once into final fields. Integer values go through readInt from
 * SettingsBase, and several of them are then used as indexes into the array from
 * EnumCodes.codes(3) to get the stored code. Boolean values are read directly from
 * SharedPreferences, and each read is guarded so that a failing read leaves the default in place.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.EnumCodes;

public final class QuizSettings extends SettingsBase {

    public final int answerSpeakCount;
    public final int listenAndLearnDelay;
    public final int multipleAnswersChecking;
    public final int quizOrder;
    public final boolean showFlashcard3dInstructions;
    public final boolean showNote;
    public final boolean showAnswerWhenWrong;
    public final boolean soundIfRight;
    public final boolean soundIfWrong;

    public QuizSettings(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        readInt(prefs, "quizsettings_number_of_base_quiz", 3, 1, 10);
        readInt(prefs, "quizsettings_number_of_words_in_quiz", 50, 1, 1000);

        readInt(prefs, "gamesettings_ctw_speed", 60, 10, 200);

        try {
            prefs.getBoolean("gamesettings_cpw_instructions", true);
        } catch (Exception e) { }

        // The local starts with the same default that is passed to getBoolean, so a missing key
        // and a thrown exception (such as a ClassCastException when the key holds a non-boolean
        // value) both end with that default. The value goes through a local because a final field
        // cannot be assigned both in a try block and again in its catch.
        boolean flashcard3dInstructions = true;
        try {
            flashcard3dInstructions = prefs.getBoolean("gamesettings_flashcard3d_instructions", true);
        } catch (Exception e) { }

        showFlashcard3dInstructions = flashcard3dInstructions;

        // Unlike quizOrder and multipleAnswersChecking below, these two fields keep the readInt
        // result directly instead of mapping it through EnumCodes.codes(3).
        answerSpeakCount = readInt(prefs, "gamesettings_listenandlearn_answerspeakcount", 1, 1, 3);
        listenAndLearnDelay = readInt(prefs, "gamesettings_listenandlearn_delay", 0, -1, 1);

        // Each readInt result indexes the array from EnumCodes.codes(3), so it has to stay within
        // that array's length.
        quizOrder = EnumCodes.codes(3)[readInt(prefs, "quizsettings_quiz_order", 2, 0, EnumCodes.codes(3).length)];
        multipleAnswersChecking = EnumCodes.codes(3)[readInt(prefs, "quizsettings_multiple_answers_checking", 1, 0, EnumCodes.codes(3).length)];
        int multipleQuestions = EnumCodes.codes(3)[readInt(prefs, "quizsettings_quiz_multiplequestion", 1, 0, EnumCodes.codes(3).length)];

        readInt(prefs, "quizsettings_requiz_mode", 0, -2, 3);

        try {
            prefs.getBoolean("quizsettings_use_selected", true);
        } catch (Exception e) { }

        // This uses the same local-then-assign pattern as the flashcard flag. showNote,
        // showAnswerWhenWrong, soundIfRight and soundIfWrong all default to true.
        boolean showNote = true;
        try {
            showNote = prefs.getBoolean("quizsettings_show_note", true);
        } catch (Exception e) { }

        this.showNote = showNote;

        int includeFlagSetting = readInt(prefs, "quizsettings_include_flag_setting", 25, 0, 100);

        try {
            prefs.getBoolean("quizsettings_correcting_checkcase", false);
        } catch (Exception e) { }

        boolean showAnswerWhenWrong = true;
        try {
            showAnswerWhenWrong = prefs.getBoolean("quizsettings_correcting_showanswer", true);
        } catch (Exception e) { }

        this.showAnswerWhenWrong = showAnswerWhenWrong;

        boolean soundIfRight = true;
        try {
            soundIfRight = prefs.getBoolean("quizsettings_sound_if_right", true);
        } catch (Exception e) { }

        this.soundIfRight = soundIfRight;

        boolean soundIfWrong = true;
        try {
            soundIfWrong = prefs.getBoolean("quizsettings_sound_if_wrong", true);
        } catch (Exception e) { }

        this.soundIfWrong = soundIfWrong;

        int characterMode = EnumCodes.codes(3)[readInt(prefs, "quizsettings_character_checking", 1, 0, EnumCodes.codes(3).length)];

    }
}
