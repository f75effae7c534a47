/*
 * Shows the quiz launcher page: a list of seven quiz types, two radio buttons for the question
 * direction, and an info line about selected words. onCreateView wires up the views and the
 * adapter. onBookChanged and onPageFocused then refresh the button labels, the list visibility and
 * the info line from the current book. The chosen direction is saved to the activity's private
 * preferences on pause and restored when the view is next created. Tapping a list row reaches
 * onItemSelected, which asks the host activity for a quiz session and swaps in the fragment for
 * that quiz type.
 */
package app.practice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.QuizBaseFragment;
import app.book.PageFocusable;
import app.book.BaseListFragment;
import app.book.PageAdapter;
import app.book.QuizProvider;
import app.card.MultipleChoiceQuizFragment;
import app.defaultquiz.DefaultQuizFragment;
import app.listenandlearn.ListenAndLearnQuizFragment;
import app.listening.ListeningQuizFragment;
import app.model.QuizSession;
import app.model.VocabFile;
import app.quiz.QuizFlashcardFragment;
import app.settings.SettingsBase;
import app.welteno.CpwQuizFragment;
import app.settings.ColorTheme;
import app.typing.TypingQuizFragment;
import app.util.EnumCodes;
import app.wordlist.RowSelection;
import app.wordlist.WordListFragment;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

public class QuizLaunchFragment extends BaseListFragment implements PageFocusable {
    /**
     * Header and description string ids are parallel arrays indexed by list position. The
     * adapter's row count comes from headerTextIds, so both arrays must keep the same length.
     */
    public static final int[] headerTextIds;
    public static final int[] descriptionTextIds;
    public RadioButton orderLang0to1Button;
    public RadioButton orderLang1to0Button;
    public View headerView;
    public TextView wordsSelectedInfo;
    public VocabFile book;
    /**
     * Cached result of the last word check; the adapter reads it to report either zero rows or all
     * of them.
     */
    public boolean hasWords = false;
    public QuizTypeAdapter adapter;

    /**
     * Shows the info line only when the first word list page has selected rows and the
     * use-selected preference is on; otherwise the line is hidden.
     */
    public final void updateWordsSelectedInfo() {
        boolean hasSelected;
        PageAdapter adapter = ((VokabelEditorActivity) getActivity()).pageAdapter;
        int selectedCnt = 0;
        if (adapter == null) {
            Log.e("Editor", "mSectionsPagerAdapter is null. Should not be possible.");
        } else if (adapter.fragments != null) {
            // Only the first word list page counts. The loop stops there even if its selection is
            // null, which leaves the count at zero.
            for (int i = 0; i < adapter.fragments.size(); i++) {
                Fragment wlf = adapter.fragments.get(i);
                if (wlf instanceof WordListFragment) {
                    RowSelection selection = ((WordListFragment) wlf).selection;
                    if (selection == null) {
                        break;
                    }
                    selectedCnt = selection.count;
                    break;
                }
            }
        } else {
            Log.e("Editor", "mSectionsPagerAdapter.mFragments is null. Should not be possible.");
        }
        if (selectedCnt <= 0) {
            hasSelected = false;
        } else {
            hasSelected = true;
        }
        if (hasSelected) {
            String s;
            // Loads the quiz settings; only the selected-words and flag settings change the info text.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SettingsBase.readInt(preferences, "quizsettings_number_of_base_quiz", 3, 1, 10);
            SettingsBase.readInt(preferences, "quizsettings_number_of_words_in_quiz", 50, 1, 1000);
            SettingsBase.readInt(preferences, "gamesettings_ctw_speed", 60, 10, 200);
            try {
                preferences.getBoolean("gamesettings_cpw_instructions", true);
            } catch (Exception e) {
            }
            try {
                preferences.getBoolean("gamesettings_flashcard3d_instructions", true);
            } catch (Exception e2) {
            }
            SettingsBase.readInt(preferences, "gamesettings_listenandlearn_answerspeakcount", 1, 1, 3);
            SettingsBase.readInt(preferences, "gamesettings_listenandlearn_delay", 0, -1, 1);
            int[] propNumberPossibilities = EnumCodes.codes(3);
            int orderCount = EnumCodes.codes(3).length;
            int quizOrder = propNumberPossibilities[SettingsBase.readInt(preferences, "quizsettings_quiz_order", 2, 0, orderCount)];
            int answersChecking = EnumCodes.codes(3)[SettingsBase.readInt(preferences, "quizsettings_multiple_answers_checking", 1, 0, EnumCodes.codes(3).length)];
            int multipleQuestion = EnumCodes.codes(3)[SettingsBase.readInt(preferences, "quizsettings_quiz_multiplequestion", 1, 0, EnumCodes.codes(3).length)];
            SettingsBase.readInt(preferences, "quizsettings_requiz_mode", 0, -2, 3);
            boolean showSelectedInfo = true;
            try {
                showSelectedInfo = preferences.getBoolean("quizsettings_use_selected", true);
            } catch (Exception e3) {
            }
            try {
                preferences.getBoolean("quizsettings_show_note", true);
            } catch (Exception e4) {
            }
            int percentageNeeded = SettingsBase.readInt(preferences, "quizsettings_include_flag_setting", 25, 0, 100);
            // The flag percentage maps to three levels: 0 or less gives 3, 100 or more gives 1,
            // and anything in between gives 2, so a stored value of 25 yields 2.
            int minFlag = percentageNeeded <= 0 ? 3 : percentageNeeded >= 100 ? 1 : 2;
            try {
                preferences.getBoolean("quizsettings_correcting_checkcase", false);
            } catch (Exception e5) {
            }
            try {
                preferences.getBoolean("quizsettings_correcting_showanswer", true);
            } catch (Exception e6) {
            }
            try {
                preferences.getBoolean("quizsettings_sound_if_right", true);
            } catch (Exception e7) {
            }
            try {
                preferences.getBoolean("quizsettings_sound_if_wrong", true);
            } catch (Exception e8) {
            }
            int characterChecking = EnumCodes.codes(3)[SettingsBase.readInt(preferences, "quizsettings_character_checking", 1, 0, EnumCodes.codes(3).length)];
            if (showSelectedInfo) {
                s = getString(R.string.quiz_start_words_selected_info);
                // Every level except 1 adds the stars hint, so a percentage of 100 or more shows
                // the plain text only.
                if (minFlag != 1) {
                    s = (s + " ") + getString(R.string.quiz_start_words_selected_info_stars);
                }
                wordsSelectedInfo.setText(s);
                wordsSelectedInfo.setVisibility(View.VISIBLE);
                return;
            }
        }
        // This also covers selected words when the use-selected preference is off.
        wordsSelectedInfo.setVisibility(View.GONE);
    }

    static {
        // Positions 0 to 6 line up with the branches in onItemSelected; position 0 has no branch
        // of its own and falls back to the default quiz.
        descriptionTextIds = new int[]{R.string.quiz_start_type0_description,
            R.string.quiz_start_type1_description,
            R.string.quiz_start_type2_description,
            R.string.quiz_start_type3_description,
            R.string.quiz_start_type4_description,
            R.string.quiz_start_type5_description,
            R.string.quiz_start_type6_description};
        headerTextIds = new int[]{R.string.quiz_start_type0_header,
            R.string.quiz_start_type1_header,
            R.string.quiz_start_type2_header,
            R.string.quiz_start_type3_header,
            R.string.quiz_start_type4_header,
            R.string.quiz_start_type5_header,
            R.string.quiz_start_type6_header};
    }

    public QuizLaunchFragment() {
        // The adapter stays null until onCreateView, and the guard in updateListVisibility checks
        // for that.
        this.adapter = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_launch, container, false);
        bindViews(v);
        this.headerView = v.findViewById(R.id.header);
        this.wordsSelectedInfo = v.findViewById(R.id.TextViewLauncherWordsSelectedInfo);
        this.wordsSelectedInfo.setBackgroundColor(ColorTheme.instance.selectionInfoBackground);
        this.wordsSelectedInfo.setTextColor(ColorTheme.instance.selectionInfoText);
        this.wordsSelectedInfo.setClickable(true);
        // Tapping the info line jumps to the word list page, where the selection is made.
        this.wordsSelectedInfo.setOnClickListener(new LaunchClickListener(this, 0));
        this.orderLang0to1Button = v.findViewById(R.id.RadioButtonLang0toLang1);
        this.orderLang1to0Button = v.findViewById(R.id.RadioButtonLang1toLang0);
        v.findViewById(R.id.ButtonQuizSettings).setOnClickListener(new LaunchClickListener(this, 1));
        // A missing LastUsedOrder entry counts as true, so on a first run the first direction is
        // checked.
        if (getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("LastUsedOrder", true)) {
            this.orderLang0to1Button.setChecked(true);
        } else {
            this.orderLang1to0Button.setChecked(true);
        }
        // The adapter is created after headerView is found, so the list visibility update that
        // follows can run. This fragment is passed both as the data source and as the click
        // target.
        this.adapter = new QuizTypeAdapter(this, getActivity(), this);
        this.listView.setAdapter(this.adapter);
        if (getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("LastUsedOrder", true)) {
            this.orderLang0to1Button.setChecked(true);
        } else {
            this.orderLang1to0Button.setChecked(true);
        }
        updateOrderButtons();
        notifyBookChanged();
        return v;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stores whether the first direction is checked; commit writes the value synchronously.
        SharedPreferences.Editor preferencesEditor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        preferencesEditor.putBoolean("LastUsedOrder", orderLang0to1Button.isChecked());
        preferencesEditor.commit();
        Log.d("LaunchQuiz", "Saved quiz settings");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the info line on return, since the selection may have changed on another page.
        updateWordsSelectedInfo();
    }

    @Override
    public final QuizSession createQuiz(boolean startWithOrigin) {
        FragmentActivity activity = getActivity();
        if (activity instanceof QuizProvider) {
            return ((QuizProvider) activity).createQuiz(startWithOrigin);
        }
        return null;
    }

    @Override
    public final void onBookChanged(VocabFile book) {
        // The book is stored before the refreshes because updateOrderButtons reads this field.
        this.book = book;
        updateOrderButtons();
        updateListVisibility();
        updateWordsSelectedInfo();
    }

    @Override
    public final void onPageFocused() {
        // Runs the same refreshes as onBookChanged with the stored book, so selections made on
        // other pages reach the info line.
        updateOrderButtons();
        updateListVisibility();
        updateWordsSelectedInfo();
    }

    @Override
    public final void onItemSelected(int position, long id) {
        Log.i("FragmentList", "Item clicked: " + id);
        // A click with no book, or with an empty word list, starts nothing.
        if (getBook() == null || getBook().words.size() <= 0) {
            Log.d("LaunchQuiz", "Can't start quiz if no words");
            return;
        }
        // Passes true as startWithOrigin when the first direction is checked, so the session
        // follows the chosen direction.
        createQuiz(this.orderLang0to1Button.isChecked());
        QuizBaseFragment quizFragment = null;
        if (position == 1) {
            quizFragment = new QuizFlashcardFragment();
        } else if (position == 2) {
            quizFragment = new MultipleChoiceQuizFragment();
        } else if (position == 3) {
            quizFragment = new TypingQuizFragment();
        } else if (position == 4) {
            quizFragment = new CpwQuizFragment();
        } else if (position == 5) {
            quizFragment = new ListeningQuizFragment();
        } else if (position == 6) {
            // Listen-and-learn needs both canSpeak(0) and canSpeak(1). Otherwise a dialog reports
            // missing speech support and no quiz starts.
            if (!canSpeak(0) || !canSpeak(1)) {
                showDialog("x", getString(R.string.quiz_start_type6_header), getString(R.string.quiz_listenandlearn_missing_speech), 1, true);
                return;
            }
            quizFragment = new ListenAndLearnQuizFragment();
        }
        // Position 0 and any position above 6 fall through to the default quiz.
        if (quizFragment == null) {
            quizFragment = new DefaultQuizFragment();
        }
        replaceFragment(quizFragment, false);
    }

    public final void updateListVisibility() {
        // Does nothing until onCreateView has set both the adapter and the header.
        if (this.adapter != null && this.headerView != null) {
            boolean newHasWords;
            VocabFile set = getBook();
            if (set == null || set.words.size() <= 0) {
                newHasWords = false;
            } else {
                newHasWords = true;
            }
            // The adapter is notified only when the word state flips, because getCount switches
            // between zero rows and all seven on that flag.
            if (newHasWords != this.hasWords) {
                this.hasWords = newHasWords;
                this.adapter.notifyDataSetChanged();
                Log.d("LaunchQuiz", "List now have words: " + this.hasWords);
            }
            if (newHasWords) {
                this.headerView.setVisibility(View.VISIBLE);
            } else {
                this.headerView.setVisibility(View.GONE);
            }
        }
    }

    public final void updateOrderButtons() {
        Log.d("LaunchQuiz", "Updating radio buttons");
        VocabFile book = this.book;
        if (book != null) {
            // The format's {0} and {1} are filled with the two language names, swapped for the
            // second button. With names A and B, the first button reads A before B and the second
            // B before A. The book must carry at least two names.
            this.orderLang0to1Button.setText(getString(R.string.quiz_start_order_format).replace("{0}", book.languageNames[0]).replace("{1}", book.languageNames[1]));
            this.orderLang1to0Button.setText(getString(R.string.quiz_start_order_format).replace("{0}", book.languageNames[1]).replace("{1}", book.languageNames[0]));
        }
    }
}
