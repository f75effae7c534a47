/*
 * Holds the running quiz in a retained fragment that has no view. createQuiz builds a QuizSession
 * from shared preferences, the loaded book and, optionally, the rows marked in the word list.
 * onSaveInstanceState flattens the session into bytes under "quizdata". onCreate picks those bytes
 * up, but they are only turned back into a session in onBookChanged, once a book is available, and
 * the result is handed to the activity when it is a QuizProvider. getQuiz returns whichever
 * session was created or restored last.
 */
package app.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zallalio.vokabel.editor.VokabelEditorActivity;

import app.model.DataReader;
import app.model.DataWriter;
import app.model.QuizSession;
import app.model.ScoreRecord;
import app.model.VocabFile;
import app.settings.SettingsBase;
import app.util.EnumCodes;
import app.wordlist.WordListFragment;

import java.util.ArrayList;

public class QuizFragment extends BookBaseFragment {

    /**
     * Null until createQuiz runs or saved bytes are decoded; setRetainInstance keeps it across
     * configuration changes.
     */
    public QuizSession currentQuiz = null;

    /**
     * Saved bytes waiting for a book. They are cleared once onBookChanged takes them.
     */
    public byte[] quizData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment (and the running quiz) across configuration changes
        setRetainInstance(true);

        Log.d("QuizManFrag", "onCreate");

        if(savedInstanceState != null) {
            // Only a recreation with saved state supplies bytes; otherwise quizData keeps its
            // previous value.
            quizData = savedInstanceState.getByteArray("quizdata");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning no view makes this a fragment without UI.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no quiz nothing is written, so after recreation quizData stays null and
        // onBookChanged leaves the quiz alone.
        if(currentQuiz != null) {
            // Fields are written in one fixed order, and onBookChanged hands these bytes to the
            // QuizSession constructor that takes a DataReader, so any change here changes what
            // that reader receives. Modes are written as names from EnumCodes; booleans and the
            // long go straight to writer.out, and their exceptions are caught and dropped.
            DataWriter writer = new DataWriter();

            // Store data
            writer.writeUTF(EnumCodes.requizModeName(currentQuiz.requizMode));
            writer.writeUTF(EnumCodes.answerModeName(currentQuiz.answerMode));
            writer.writeUTF(EnumCodes.checkModeName(currentQuiz.checkMode));
            try {
                writer.out.writeBoolean(currentQuiz.checkCase);
            } catch(Exception e) {
            }
            writer.writeInt(currentQuiz.maxRounds);
            writer.writeInt(currentQuiz.repeatLimit);
            writer.writeInt(currentQuiz.side);
            writer.writeInt(currentQuiz.otherSide);
            writer.writeUTF(EnumCodes.orderModeName(currentQuiz.orderMode));
            try {
                writer.out.writeBoolean(currentQuiz.needAllAnswers);
            } catch(Exception e) {
            }
            writer.writeInt(currentQuiz.correct);
            writer.writeInt(currentQuiz.wrong);

            boolean[] selected = currentQuiz.hiddenFlags;
            // The flags are prefixed with their count, and a null array is written as count 0, the
            // same as an empty one.
            if(selected != null) {
                writer.writeInt(selected.length);
                for(int i=0; i<selected.length; i++) {
                    try {
                        writer.out.writeBoolean(selected[i]);
                    } catch(Exception e) {
                    }
                }
            }
            else {
                writer.writeInt(0);
            }

            writer.writeUTF(EnumCodes.gameStateName(currentQuiz.state));

            writer.writeInt(currentQuiz.round);
            writer.writeInt(currentQuiz.repeatCount);
            writer.writeInt(currentQuiz.position);

            // Save info of records
            ArrayList<ScoreRecord> scoreRecords = currentQuiz.selected;
            // Each record writes three ints: order, right count and wrong count, after the record
            // count.
            writer.writeInt(scoreRecords.size());
            for(int i=0; i<scoreRecords.size(); i++) {
                ScoreRecord record = scoreRecords.get(i);
                writer.writeInt(record.order);
                writer.writeInt(record.rightCount);
                writer.writeInt(record.wrongCount);
            }

            // Save current list
            writer.writeInt(currentQuiz.order.size());
            for(int i=0; i<currentQuiz.order.size(); i++) {
                writer.writeInt(currentQuiz.order.get(i));
            }

            // Save next list
            writer.writeInt(currentQuiz.nextRoundOrder.size());
            for(int i=0; i<currentQuiz.nextRoundOrder.size(); i++) {
                writer.writeInt(currentQuiz.nextRoundOrder.get(i));
            }

            try {
                writer.out.writeLong(currentQuiz.startTime);
            } catch(Exception e) {
            }

            outState.putByteArray("quizdata", writer.bytes.toByteArray());
        }
    }

    @Override
    public QuizSession createQuiz(boolean startWithOrigin) {
        Log.d("QuizManFrag", "Creating quiz");

        // Settings come from the default shared preferences of the hosting activity.
        Context context = getActivity();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        int numberOfQuizzes = SettingsBase.readInt(sharedPref, "quizsettings_number_of_base_quiz", 3, 1, 10);
        int wordsInEachQuiz = SettingsBase.readInt(sharedPref, "quizsettings_number_of_words_in_quiz", 50, 1, 1000);

        int ctwSpeed = SettingsBase.readInt(sharedPref, "gamesettings_ctw_speed", 60, 10, 200);

        try {
            boolean showInstruction = sharedPref.getBoolean("gamesettings_cpw_instructions", true);
        } catch(Exception e) {
        }

        try {
            boolean showInstruction = sharedPref.getBoolean("gamesettings_flashcard3d_instructions", true);
        } catch(Exception e) {
        }

        int lnlAnswerSpeakCount = SettingsBase.readInt(sharedPref, "gamesettings_listenandlearn_answerspeakcount", 1, 1, 3);
        int lnlDelay = SettingsBase.readInt(sharedPref, "gamesettings_listenandlearn_delay", 0, -1, 1);

        int quizOrder = SettingsBase.readInt(sharedPref, "quizsettings_quiz_order", 2, 0, EnumCodes.codes(3).length);
        int quizQuestionMode = SettingsBase.readInt(sharedPref, "quizsettings_quiz_multiplequestion", 1, 0, EnumCodes.codes(3).length);
        int iRequizInNext = SettingsBase.readInt(sharedPref, "quizsettings_requiz_mode", 0, -2, 3);

        // The order, question-mode, character-checking and multiple-answer settings are stored as
        // positions; each is turned into a code by indexing the array from EnumCodes.codes(3).
        quizOrder = EnumCodes.codes(3)[quizOrder];
        quizQuestionMode = EnumCodes.codes(3)[quizQuestionMode];

        int requizMode;
        int repeatInNextQuiz;

        // The stored requiz value selects the mode: -2 gives mode 1 and -1 gives mode 2, both with
        // no repeats. Any other value gives mode 3 and repeats that many times, with 0 mapped to
        // -1. Example: 2 gives mode 3 with 2 repeats.
        if(iRequizInNext == -2) {
            requizMode = 1;
            repeatInNextQuiz = 0;
        }
        else if(iRequizInNext == -1) {
            requizMode = 2;
            repeatInNextQuiz = 0;
        }
        else {
            requizMode = 3;
            repeatInNextQuiz = iRequizInNext != 0 ? iRequizInNext : -1;
        }

        boolean showNote = true;
        try {
            showNote = sharedPref.getBoolean("quizsettings_show_note", true);
        } catch(Exception e) {
        }

        int greyContinuousWordsInQuizPercent = SettingsBase.readInt(sharedPref, "quizsettings_include_flag_setting", 25, 0, 100);
        // The percentage also picks a code: 0 or below gives 3, 100 or above gives 1, anything
        // between gives 2. Example: the fallback 25 gives 2, and both the code and the percentage
        // go to the session.
        int greyContinuousWordsInQuiz = 2; // Include sometimes
        if (greyContinuousWordsInQuizPercent <= 0) {
            greyContinuousWordsInQuiz = 3; // Never
        } else if (greyContinuousWordsInQuizPercent >= 100) {
            greyContinuousWordsInQuiz = 1; // Always
        }

        boolean correctingCheckCase = false;
        try {
            correctingCheckCase = sharedPref.getBoolean("quizsettings_correcting_checkcase", false);
        } catch (Exception e) {
        }

        boolean correctingShowAnswer = true;
        try {
            correctingShowAnswer = sharedPref.getBoolean("quizsettings_correcting_showanswer", true);
        } catch (Exception e) {
        }

        boolean correctingSoundIfRight = true;
        try {
            correctingSoundIfRight = sharedPref.getBoolean("quizsettings_sound_if_right", true);
        } catch (Exception e) {
        }

        boolean correctingSoundIfWrong = true;
        try {
            correctingSoundIfWrong = sharedPref.getBoolean("quizsettings_sound_if_wrong", true);
        } catch (Exception e) {
        }

        int mistakesType = SettingsBase.readInt(sharedPref, "quizsettings_character_checking", 1, 0, EnumCodes.codes(3).length);
        mistakesType = EnumCodes.codes(3)[mistakesType];

        int checkingMode = SettingsBase.readInt(sharedPref, "quizsettings_multiple_answers_checking", 1, 0, EnumCodes.codes(3).length);
        checkingMode = EnumCodes.codes(3)[checkingMode];

        boolean useSelected = true;
        try {
            useSelected = sharedPref.getBoolean("quizsettings_use_selected", true);
        } catch(Exception e) {
        }

        int[] words = null;

        // Get selected words...
        if(useSelected) {
            // This cast requires the hosting activity to be a VokabelEditorActivity.
            VokabelEditorActivity editor = (VokabelEditorActivity) getActivity();
            for(int i=0; i<editor.pageAdapter.fragments.size(); i++) {
                Fragment fragment = editor.pageAdapter.fragments.get(i);
                // The search stops at the first word list page. A null selection leaves words
                // null, so the session gets no marked rows.
                if(fragment instanceof WordListFragment) {
                    WordListFragment wordListFragment = (WordListFragment) fragment;

                    if(wordListFragment.selection == null) {
                        break;
                    }
                    else {
                        words = wordListFragment.selection.markedRows();
                        break;
                    }
                }
            }
        }

        // Only a multiple-answer checking code of 3 turns that option on.
        QuizSession newQuizSession = new QuizSession(getBook(), numberOfQuizzes, wordsInEachQuiz, requizMode,
                quizQuestionMode, repeatInNextQuiz, startWithOrigin,
                quizOrder, checkingMode == 3, greyContinuousWordsInQuiz, greyContinuousWordsInQuizPercent,
                mistakesType, correctingCheckCase, words);

        // Stored so that getQuiz and a later save see the new session.
        currentQuiz = newQuizSession;

        return newQuizSession;
    }

    @Override
    public void onBookChanged(VocabFile book) {
        if(quizData != null) {
            DataReader dr = new DataReader(quizData);

            // Cleared before decoding, so the bytes are used at most once; a failed decode or a
            // later book change does not retry them.
            quizData = null;

            try {
                currentQuiz = new QuizSession(dr, book);

                FragmentActivity activity = getActivity();
                // The activity is given the rebuilt session only when it can hold one.
                if (activity instanceof QuizProvider) {
                    ((QuizProvider) activity).setQuiz(currentQuiz);
                }
            }
            catch(Exception e) {
                // On failure the assignment above does not happen, so currentQuiz keeps its
                // earlier value.
                Log.e("QuizManFrag", "Failed to deserialize quiz data.", e);
            }
        }
    }

    @Override
    public QuizSession getQuiz() {
        return currentQuiz;
    }
}
