/*
 * Edits an existing vocabulary card or adds new ones, using seven synonym rows per language, two
 * check boxes and a comment field. onCreateView binds the views and row visibility, and
 * onBookChanged fills a fresh edit view from the card and puts language names into the check box
 * labels. Each text change marks the form unsaved, refreshes OK and restarts a 500 ms timer whose
 * task runs updateDuplicateInfo on the UI thread. saveWord joins each side's visible rows with " *
 * ", then appends a card and clears the form, or replaces the edited card and leaves. Row code
 * assumes visible rows form a prefix of each array.
 */
package app.wordedit;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zallalio.vokabel.R;

import app.model.AnswerSet;
import app.model.Card;
import app.model.SetWordEdit;
import app.model.SwapWordsEdit;
import app.model.VocabFile;

import java.util.Timer;

import app.audio.PersistentSpeakManager;

import app.book.BookBaseFragment;
import app.book.Stateful;
import app.book.ViewCallbacks;

public class WordEditFragment extends BookBaseFragment implements TextWatcher, View.OnClickListener, Stateful, TextView.OnEditorActionListener, View.OnLongClickListener {

    /**
     * Index of the edited card in book.words, taken from the "wordid" argument; it is also passed
     * with every text to findDuplicate.
     */
    public int wordId;

    public TextView duplicateInfo;
    public TextView duplicateLang0Words;
    public TextView duplicateLang1Words;
    public View duplicateLayout;

    public Button okButton;
    public Button cancelButton;
    public EditText comments;
    public TextView commentsLabel;
    public CheckBox word1Check;
    public CheckBox word2Check;
    public String word1Label;
    public String word2Label;
    /**
     * Slot i of the text, button and row arrays belongs to the same synonym row; button 0 adds a
     * row, buttons 1 to 6 remove their own row, and row 0 is never hidden by this class.
     */
    public final EditText[] lang0Texts = new EditText[7];
    public final Button[] lang0Buttons = new Button[7];
    public final View[] lang0Rows = new View[7];
    public final EditText[] lang1Texts = new EditText[7];
    public final Button[] lang1Buttons = new Button[7];
    public final View[] lang1Rows = new View[7];
    /**
     * Cleared only when a saved state is restored; while true, onBookChanged copies the stored
     * card into the fields.
     */
    public boolean firstLoad = true;
    /**
     * Set by showAdvancedMode and kept across saved state, it makes isBasicMode report false even
     * when the form holds one word per side and no comment.
     */
    public boolean forceAdvanced = false;
    public Button advancedButton;
    public boolean createMode = false;
    /**
     * The value canGoBack returns: cleared by any text or check box change, set again after a word
     * is added, and kept across saved state.
     */
    public boolean allowBack = true;
    public boolean showCancelTip = true;
    /**
     * Replaced on every text change and cancelled in onPause; a cancelled Timer cannot take new
     * tasks, so it is never reused.
     */
    public Timer updateTimer = new Timer();
    public TextView advancedTip;

    /**
     * Example: rows 0 to 3 hold a, b, c, d and index is 1; the first loop copies c into slot 1 and
     * d into slot 2 and stops at hidden row 4, then the second loop hides row 3 and stores b
     * there, leaving a, c, d visible. Index is 1 to 6, as only the remove buttons call this.
     */
    public static void removeRow(EditText[] texts, View[] rows, Button[] buttons, int index) {

        String removedText = texts[index].getText().toString();

        // Shift the following texts up, then hide the last visible row.
        for (int i = index; i < rows.length - 1; i++) {

            if (rows[i + 1].getVisibility() != View.VISIBLE) {
                break;
            }

            texts[i].setText(texts[i + 1].getText());
        }

        for (int i = rows.length - 1; i > 0; i--) {

            if (rows[i].getVisibility() != View.VISIBLE) {
                continue;
            }

            rows[i].setVisibility(View.GONE);
            // The add button shows the first hidden row, which is this one, so the removed word
            // reappears in it. Each setText here also reaches the fragment's TextWatcher once
            // onStart has attached it, so a removal marks the form unsaved.
            texts[i].setText(removedText);
            break;
        }

        updateAddButton(rows, buttons);
    }

    /**
     * With visible rows forming a prefix, a visible last row means all seven slots are used, so
     * adding is disabled; otherwise it is enabled.
     */
    public static void updateAddButton(View[] rows, Button[] buttons) {

        if (rows[rows.length - 1].getVisibility() == View.VISIBLE) {

            buttons[0].setEnabled(false);
        } else {

            buttons[0].setEnabled(true);
        }
    }

    /**
     * Row 0 is always included and joining stops at the first hidden row; texts are not trimmed,
     * so rows "go" and "walk" before a hidden third row give "go * walk", while an empty second
     * row gives "go * ".
     */
    public static String joinVisibleTexts(EditText[] texts, View[] rows) {

        String result = texts[0].getText().toString();

        for (int i = 1; i < rows.length; i++) {

            if (rows[i].getVisibility() != View.VISIBLE) {
                break;
            }

            final String separator = " * ";

            result = result + separator + texts[i].getText();
        }

        return result;
    }

    /**
     * Only shows rows; rows past the side's text count keep whatever visibility they already had.
     */
    public static void fillRows(EditText[] texts, View[] rows, Button[] buttons, AnswerSet wordSide) {

        // Example: a side with texts go and walk fills slots 0 and 1 and makes both rows visible;
        // the bound check stops the loop after seven texts.
        for (int i = 0; i < wordSide.texts.length; i++) {

            if (i >= texts.length) {
                break;
            }

            texts[i].setText(wordSide.texts[i]);
            rows[i].setVisibility(View.VISIBLE);
        }

        if (wordSide.texts.length > rows.length) {

            // Texts that do not fit go joined into the last row.
            String other = "";

            // Example: nine texts fill all seven rows, then texts 6, 7 and 8 are joined as "t6 *
            // t7 * t8" and replace the single text already placed in the last row.
            for (int i = rows.length - 1; i < wordSide.texts.length; i++) {

                if (other.length() > 0) {
                    other = other.concat(" * ");
                }

                other += wordSide.texts[i];
            }

            texts[texts.length - 1].setText(other);
        }

        updateAddButton(rows, buttons);
    }

    /**
     * Reveals both add buttons and the comment field and hides the advanced button and its tip;
     * forceAdvanced keeps this mode across saved state and through isBasicMode checks.
     */
    public final void showAdvancedMode() {

        this.lang0Buttons[0].setVisibility(View.VISIBLE);
        this.lang1Buttons[0].setVisibility(View.VISIBLE);

        this.commentsLabel.setVisibility(View.VISIBLE);
        this.comments.setVisibility(View.VISIBLE);

        this.advancedButton.setVisibility(View.GONE);
        this.advancedTip.setVisibility(View.GONE);

        this.forceAdvanced = true;
    }

    /**
     * Checks the visible first-language texts in order, then the second-language ones only if none
     * matched, and shows the first index that findDuplicate reports as zero or more; with no book,
     * or no match, the panel is hidden. It runs on the UI thread from onResume, onBookChanged and
     * the delayed DuplicateCheckTask.
     */
    public final void updateDuplicateInfo() {

        VocabFile book = this.getBook();

        int dup = -1;


        if (book != null) {

            for (int i = 0; i < this.lang0Texts.length; i++) {

                // A removed synonym keeps its text in the hidden row; hidden rows are not words.
                if (this.lang0Rows[i].getVisibility() != View.VISIBLE) {
                    continue;
                }

                String text = this.lang0Texts[i].getText().toString();

                dup = book.findDuplicate(0, this.wordId, text);

                if (dup >= 0) {

                    break;
                }
            }

            if (dup < 0) {

                for (int i = 0; i < this.lang1Texts.length; i++) {

                    // A removed synonym keeps its text in the hidden row; hidden rows are not words.
                    if (this.lang1Rows[i].getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    String text = this.lang1Texts[i].getText().toString();

                    dup = book.findDuplicate(1, this.wordId, text);

                    if (dup >= 0) {

                        break;
                    }
                }
            }
        }

        if (dup >= 0) {

            this.duplicateLayout.setVisibility(View.VISIBLE);

            // The label's "{0}" gets the 1-based number, so a match at index 4 shows as 5.
            String dupText = this.getString(R.string.editor_duplicate_information_label).replace("{0}", "" + (dup + 1));

            this.duplicateInfo.setText(dupText);

            Card card = this.getBook().words.get(dup);

            // Lists each side of the matching card, one text per line.
            this.duplicateLang0Words.setText(card.sides[0].join("\r\n"));
            this.duplicateLang1Words.setText(card.sides[1].join("\r\n"));
        } else {

            this.duplicateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Disables OK as soon as either side's joined text splits into no parts, and enables it only
     * when both sides yield at least one.
     */
    public final void updateOkButton() {

        for (int i = 0; i < 2; i++) {

            if (AnswerSet.split(this.getLanguageText(i)).length <= 0) {

                this.okButton.setEnabled(false);
                return;
            }
        }

        this.okButton.setEnabled(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing "wordid" reads as 0 from getInt; "createword" selects add mode instead of
        // editing.
        Bundle arguments = this.getArguments();

        if (arguments != null) {

            this.createMode = arguments.getBoolean("createword");
            this.wordId = arguments.getInt("wordid");
        }

        View rootView = inflater.inflate(R.layout.fragment_edit_word, container, false);

        this.comments = rootView.findViewById(R.id.EditTextWordComments);
        this.commentsLabel = rootView.findViewById(R.id.TextViewCommentsLabel);
        this.advancedTip = rootView.findViewById(R.id.TextViewAdvancedTip);

        this.lang0Texts[0] = rootView.findViewById(R.id.EditTextWordLang0_0);
        this.lang0Texts[1] = rootView.findViewById(R.id.EditTextWordLang0_1);
        this.lang0Texts[2] = rootView.findViewById(R.id.EditTextWordLang0_2);
        this.lang0Texts[3] = rootView.findViewById(R.id.EditTextWordLang0_3);
        this.lang0Texts[4] = rootView.findViewById(R.id.EditTextWordLang0_4);
        this.lang0Texts[5] = rootView.findViewById(R.id.EditTextWordLang0_5);
        this.lang0Texts[6] = rootView.findViewById(R.id.EditTextWordLang0_6);

        this.lang0Buttons[0] = rootView.findViewById(R.id.ButtonAddLang0Synonym);
        this.lang0Buttons[1] = rootView.findViewById(R.id.ButtonRemoveLang0Synonym_1);
        this.lang0Buttons[2] = rootView.findViewById(R.id.ButtonRemoveLang0Synonym_2);
        this.lang0Buttons[3] = rootView.findViewById(R.id.ButtonRemoveLang0Synonym_3);
        this.lang0Buttons[4] = rootView.findViewById(R.id.ButtonRemoveLang0Synonym_4);
        this.lang0Buttons[5] = rootView.findViewById(R.id.ButtonRemoveLang0Synonym_5);
        this.lang0Buttons[6] = rootView.findViewById(R.id.ButtonRemoveLang0Synonym_6);

        this.duplicateLayout = rootView.findViewById(R.id.LayoutDuplicateInformation);
        this.duplicateInfo = rootView.findViewById(R.id.TextViewDuplicateInformation);
        this.duplicateLang0Words = rootView.findViewById(R.id.TextViewDuplicateLanguage0Words);
        this.duplicateLang1Words = rootView.findViewById(R.id.TextViewDuplicateLanguage1Words);

        this.lang0Rows[0] = rootView.findViewById(R.id.ViewRowLang0_0);
        this.lang0Rows[1] = rootView.findViewById(R.id.ViewRowLang0_1);
        this.lang0Rows[2] = rootView.findViewById(R.id.ViewRowLang0_2);
        this.lang0Rows[3] = rootView.findViewById(R.id.ViewRowLang0_3);
        this.lang0Rows[4] = rootView.findViewById(R.id.ViewRowLang0_4);
        this.lang0Rows[5] = rootView.findViewById(R.id.ViewRowLang0_5);
        this.lang0Rows[6] = rootView.findViewById(R.id.ViewRowLang0_6);

        this.lang1Texts[0] = rootView.findViewById(R.id.EditTextWordLang1_0);
        this.lang1Texts[1] = rootView.findViewById(R.id.EditTextWordLang1_1);
        this.lang1Texts[2] = rootView.findViewById(R.id.EditTextWordLang1_2);
        this.lang1Texts[3] = rootView.findViewById(R.id.EditTextWordLang1_3);
        this.lang1Texts[4] = rootView.findViewById(R.id.EditTextWordLang1_4);
        this.lang1Texts[5] = rootView.findViewById(R.id.EditTextWordLang1_5);
        this.lang1Texts[6] = rootView.findViewById(R.id.EditTextWordLang1_6);

        this.lang1Buttons[0] = rootView.findViewById(R.id.ButtonAddLang1Synonym);
        this.lang1Buttons[1] = rootView.findViewById(R.id.ButtonRemoveLang1Synonym_1);
        this.lang1Buttons[2] = rootView.findViewById(R.id.ButtonRemoveLang1Synonym_2);
        this.lang1Buttons[3] = rootView.findViewById(R.id.ButtonRemoveLang1Synonym_3);
        this.lang1Buttons[4] = rootView.findViewById(R.id.ButtonRemoveLang1Synonym_4);
        this.lang1Buttons[5] = rootView.findViewById(R.id.ButtonRemoveLang1Synonym_5);
        this.lang1Buttons[6] = rootView.findViewById(R.id.ButtonRemoveLang1Synonym_6);

        this.lang1Rows[0] = rootView.findViewById(R.id.ViewRowLang1_0);
        this.lang1Rows[1] = rootView.findViewById(R.id.ViewRowLang1_1);
        this.lang1Rows[2] = rootView.findViewById(R.id.ViewRowLang1_2);
        this.lang1Rows[3] = rootView.findViewById(R.id.ViewRowLang1_3);
        this.lang1Rows[4] = rootView.findViewById(R.id.ViewRowLang1_4);
        this.lang1Rows[5] = rootView.findViewById(R.id.ViewRowLang1_5);
        this.lang1Rows[6] = rootView.findViewById(R.id.ViewRowLang1_6);

        // Each add and remove button routes to onClick, each text field's enter action to
        // onEditorAction and its long press to onLongClick.
        for (int i = 0; i < this.lang0Buttons.length; i++) {

            this.lang0Buttons[i].setOnClickListener(this);
            this.lang1Buttons[i].setOnClickListener(this);
        }

        for (int i = 0; i < this.lang1Texts.length; i++) {

            this.lang0Texts[i].setOnEditorActionListener(this);
            this.lang1Texts[i].setOnEditorActionListener(this);
        }

        for (int i = 0; i < this.lang0Texts.length; i++) {

            this.lang0Texts[i].setOnLongClickListener(this);
            this.lang1Texts[i].setOnLongClickListener(this);
        }

        this.comments.setOnEditorActionListener(this);

        this.word1Check = rootView.findViewById(R.id.CheckBoxWord1);
        this.word2Check = rootView.findViewById(R.id.CheckBoxWord2);
        this.word1Check.setFocusable(false);
        this.word2Check.setFocusable(false);
        // The layout's check box texts are kept as templates with "{0}", and the boxes stay blank
        // until onBookChanged puts in the language names.
        this.word1Label = this.word1Check.getText().toString();
        this.word2Label = this.word2Check.getText().toString();

        this.word1Check.setText("");
        this.word2Check.setText("");

        this.okButton = rootView.findViewById(R.id.ButtonOk);
        this.cancelButton = rootView.findViewById(R.id.ButtonCancel);
        this.advancedButton = rootView.findViewById(R.id.ButtonStartAdvancedMode);

        if (this.createMode) {

            this.okButton.setText(R.string.general_add);
        }

        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.advancedButton.setOnClickListener(this);

        // In add mode the OK state is set from the current texts at once instead of waiting for
        // the first text change.
        if (this.createMode) {
            this.updateOkButton();
        }

        // A fresh view shows only row 0 of each side; a restored view shows rows below the saved
        // count, so a visibleField0 of 3 shows rows 1 and 2 and hides 3 to 6. Row 0 keeps the
        // layout's visibility.
        if (savedInstanceState == null) {

            for (int i = 1; i < lang0Rows.length; i++) {
                this.lang0Rows[i].setVisibility(View.GONE);
                this.lang1Rows[i].setVisibility(View.GONE);
            }
        } else {
            firstLoad = false;

            allowBack = savedInstanceState.getBoolean("allowBack");
            forceAdvanced = savedInstanceState.getBoolean("forceAdvanced");

            int visibleRows = savedInstanceState.getInt("visibleField0");
            int visibleRows1 = savedInstanceState.getInt("visibleField1");
            for (int i = 1; i < lang0Rows.length; i++) {
                lang0Rows[i].setVisibility(i < visibleRows ? View.VISIBLE : View.GONE);
            }

            for (int i = 1; i < lang0Rows.length; i++) {
                lang1Rows[i].setVisibility(i < visibleRows1 ? View.VISIBLE : View.GONE);
            }
        }

        // In basic mode the add buttons and the comment field are hidden, so each side holds a
        // single word.
        if (this.isBasicMode()) {

            this.lang0Buttons[0].setVisibility(View.GONE);
            this.lang1Buttons[0].setVisibility(View.GONE);

            this.commentsLabel.setVisibility(View.GONE);
            this.comments.setVisibility(View.GONE);
        }

        this.notifyBookChanged();

        return rootView;
    }

    /**
     * Cancelling the timer keeps a pending duplicate check from running after the pause; the
     * keyboard is then hidden for each of the fifteen text fields.
     */
    @Override
    public final void onPause() {

        super.onPause();

        this.updateTimer.cancel();

        InputMethodManager inputMethodManager;
        inputMethodManager = (InputMethodManager) this.requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        for (int i = 0; i < this.lang0Texts.length; i++) {
            inputMethodManager.hideSoftInputFromWindow(this.lang0Texts[i].getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(this.lang1Texts[i].getWindowToken(), 0);
        }

        inputMethodManager.hideSoftInputFromWindow(this.comments.getWindowToken(), 0);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The check runs at once here, since onPause cancelled any pending one.
        this.updateDuplicateInfo();

        // A visible comment field is the sign used here that advanced mode is on, so the button
        // that starts it is hidden.
        if (this.comments.getVisibility() == View.VISIBLE) {

            this.advancedButton.setVisibility(View.GONE);
            this.advancedTip.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putBoolean("allowBack", allowBack);
        outState.putBoolean("forceAdvanced", forceAdvanced);

        // Counts visible rows, row 0 included, up to the first hidden one: with rows 1 and 2
        // visible and row 3 hidden the loop gives 3, and with every row visible it leaves 7;
        // onCreateView reads the count back as rows below it.
        int visibleRows = 1;
        for (int i = 1; i < lang0Rows.length; i++) {
            if (lang0Rows[i].getVisibility() != View.VISIBLE) {
                visibleRows = i;
                break;
            }

            visibleRows = lang0Rows.length;
        }
        outState.putInt("visibleField0", visibleRows);

        visibleRows = 1;
        for (int i = 1; i < lang1Rows.length; i++) {
            if (lang1Rows[i].getVisibility() != View.VISIBLE) {
                visibleRows = i;
                break;
            }

            visibleRows = lang1Rows.length;
        }
        outState.putInt("visibleField1", visibleRows);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Watchers are attached here, after onCreateView, so texts set while the view was being
        // built do not reach onTextChanged or mark the form unsaved.
        for (int i = 0; i < this.lang0Texts.length; i++) {

            this.lang0Texts[i].addTextChangedListener(this);
            this.lang1Texts[i].addTextChangedListener(this);
        }

        this.comments.addTextChangedListener(this);

        // Toggling either check box marks the form unsaved through the shared listener.
        CheckChangeListener listener = new CheckChangeListener(this);

        this.word1Check.setOnCheckedChangeListener(listener);
        this.word2Check.setOnCheckedChangeListener(listener);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each change cancels the pending duplicate check and schedules a fresh one 500 ms ahead, so
     * the check runs only once typing has paused that long; the OK button is updated at once.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        this.allowBack = false;

        this.updateOkButton();

        this.updateTimer.cancel();
        // A cancelled Timer throws if asked to schedule, so a new one is made each time.
        this.updateTimer = new Timer();
        this.updateTimer.schedule(new DuplicateCheckTask(this), 500L);
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final boolean canGoBack() {

        // Any edit, removal or toggle since the last add clears allowBack, so going back is
        // refused.
        if (this.allowBack) {
            return true;
        }

        Log.d("WordEdit", "Not allowing back key, something was changed");

        return false;
    }

    @Override
    public final void onBookChanged(VocabFile book) {

        if (this.word1Check == null) {
            // View not yet created, don't do anything.
            return;
        }

        // On a fresh edit view the stored card is copied in: alternate flags to the check boxes,
        // each side into its rows and the card label into the comment field.
        if (this.firstLoad) {

            if (!this.createMode) {

                Card card = book.words.get(this.wordId);
                this.word1Check.setChecked(card.sides[0].alternate);
                this.word2Check.setChecked(card.sides[1].alternate);

                fillRows(this.lang0Texts, this.lang0Rows, this.lang0Buttons, card.sides[0]);
                fillRows(this.lang1Texts, this.lang1Rows, this.lang1Buttons, card.sides[1]);

                this.comments.setText(card.label);

                // After fillRows, a second visible row or a non-empty comment makes isBasicMode
                // false, so such cards open in advanced mode.
                if (!this.isBasicMode()) {
                    this.showAdvancedMode();
                }
            }
        }

        // The labels were blanked with the view, so a restored view gets them too.
        this.word1Check.setText(this.word1Label.replace("{0}", book.languageNames[0]));
        this.word2Check.setText(this.word2Label.replace("{0}", book.languageNames[1]));

        this.updateDuplicateInfo();
    }

    @Override
    public final void onClick(View v) {

        // OK saves; each add button shows its side's first hidden row; cancel pops the back stack
        // without saving; any other click is matched against the remove buttons 1 to 6 of both
        // sides.
        if (v == this.okButton) {

            this.saveWord();
        } else if (v == lang0Buttons[0]) {

            // When every row is already visible nothing is shown, and updateAddButton leaves
            // adding disabled.
            for (int i = 0; i < lang0Rows.length; i++) {

                if (lang0Rows[i].getVisibility() != View.VISIBLE) {

                    lang0Rows[i].setVisibility(View.VISIBLE);
                    break;
                }
            }

            updateAddButton(lang0Rows, lang0Buttons);
        } else if (v == lang1Buttons[0]) {

            for (int i = 0; i < lang1Rows.length; i++) {

                if (lang1Rows[i].getVisibility() != View.VISIBLE) {
                    lang1Rows[i].setVisibility(View.VISIBLE);
                    break;
                }
            }

            updateAddButton(lang1Rows, lang1Buttons);
        } else if (v == cancelButton) {

            this.getParentFragmentManager().popBackStack();
        } else if (v == this.advancedButton) {

            this.showAdvancedMode();
        } else {

            for (int i = 1; i < lang0Buttons.length; i++) {

                if (v == lang0Buttons[i]) {

                    removeRow(lang0Texts, lang0Rows, lang0Buttons, i);
                } else if (v == lang1Buttons[i]) {

                    removeRow(lang1Texts, lang1Rows, lang1Buttons, i);
                }
            }
        }
    }

    /**
     * Acts only while OK is enabled; otherwise it returns false and the field keeps its default
     * enter handling.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        Log.d("WordEdit", "Pressed enter");

        if (this.okButton.isEnabled()) {

            if (v == this.comments) {

                this.saveWord();
                return true;
            }

            // Enter in the last visible text of the second language saves the word.
            for (int i = this.lang1Texts.length - 1; i >= 0; i--) {

                if (this.lang1Texts[i] != v) {

                    continue;
                }

                // Example: with rows 0 and 1 visible, enter in slot 1 saves because row 2 is
                // hidden, while enter in slot 0 breaks out and returns false because row 1 is
                // visible; enter in a first-language field never matches and also returns false.
                if (i != this.lang1Rows.length - 1) {

                    if (this.lang1Rows[i + 1].getVisibility() == View.VISIBLE) {

                        break;
                    }
                }

                this.saveWord();
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean onLongClick(View v) {

        // Finds the long-pressed field on either side and passes its text with that side's
        // language name to speakOrStop; a match is consumed even when no speaker is available, and
        // with no book every slot is skipped and false is returned.
        for (int i = 0; i < lang0Texts.length; i++) {

            VocabFile book = getBook();

            if (book == null) {

                continue;
            }

            if (lang0Texts[i] == v) {

                String language = book.languageNames[0];
                String text = lang0Texts[i].getText().toString();

                PersistentSpeakManager speaker = getSpeaker();

                if (speaker != null) {

                    speaker.speakOrStop(language, text);
                }

                return true;
            }

            if (lang1Texts[i] == v) {

                String language = book.languageNames[1];
                String text = lang1Texts[i].getText().toString();

                PersistentSpeakManager speaker = getSpeaker();

                if (speaker != null) {

                    speaker.speakOrStop(language, text);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Collects both joined sides, the two check states and the trimmed comment before branching on
     * createMode.
     */
    public final void saveWord() {

        VocabFile book = this.getBook();

        String lang0String = this.getLanguageText(0);
        String lang1String = this.getLanguageText(1);

        boolean lang0Starred = this.word1Check.isChecked();
        boolean lang1Starred = this.word2Check.isChecked();
        String comments = this.comments.getText().toString().trim();

        if (this.createMode) {

            int size;

            // The new card goes at the end of book.words, and its SetWordEdit undo entry records
            // that index before the add.
            synchronized (book) {

                size = book.words.size();

                synchronized (book) {

                    Card newCard = new Card(lang0String, lang1String,
                            lang0Starred, lang1Starred, comments);

                    book.pushUndo(new SetWordEdit(size, newCard));
                    book.words.add(size, newCard);
                    book.saved = false;
                }
            }

            // The count after the add picks the toast text: 1 uses the single-word string, while
            // 12 puts "12" in place of "{0}".
            int words = book.words.size();

            String toastText;

            if (words == 1) {

                toastText = this.getString(R.string.edit_word_word_added_single);
            } else {

                toastText = this.getString(R.string.edit_word_word_added_multiple)
                        .replace("{0}", "" + words);
            }

            // The cancel tip is appended only to the first add toast of this fragment instance.
            // That toast is shown long.
            boolean longToast = this.showCancelTip;
            if (this.showCancelTip) {
                this.showCancelTip = false;
                toastText += " " + this.getString(R.string.edit_word_word_added_cancel_tip);
            }

            showToast(toastText, longToast, true);

            // Clears every slot, hidden rows included, while row visibility stays as it was.
            for (int i = 0; i < this.lang0Texts.length; i++) {
                this.lang0Texts[i].setText("");
            }

            for (int i = 0; i < this.lang1Texts.length; i++) {
                this.lang1Texts[i].setText("");
            }

            this.comments.setText("");

            // Clearing the fields runs onTextChanged, which clears allowBack and schedules a
            // duplicate check, so allowBack is set back to true only after the clearing.
            this.allowBack = true;

            this.lang0Texts[0].requestFocus();

            FragmentActivity activity = this.getActivity();

            if (activity instanceof ViewCallbacks) {
                ((ViewCallbacks) activity).onDataChanged();
            }

            // Hides the panel left from the saved word; the check scheduled by the clearing runs
            // later on the empty fields.
            this.duplicateLayout.setVisibility(View.GONE);
        } else {

            int id = this.wordId;

            synchronized (book) {

                Card changedCard = new Card(lang0String, lang1String,
                        lang0Starred, lang1Starred, comments);
                Card card = book.words.get(id);

                // Only a card that differs by equals gets a SwapWordsEdit undo entry holding old
                // and new cards and marks the book unsaved; either way the activity is asked to
                // refresh and the editor leaves.
                if (!changedCard.equals(card)) {

                    book.pushUndo(new SwapWordsEdit(id, card, changedCard));
                    book.words.set(id, changedCard);
                    book.saved = false;
                }
            }

            FragmentActivity activity = this.getActivity();

            if (activity instanceof ViewCallbacks) {
                ((ViewCallbacks) activity).refresh();
            }

            this.getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Basic mode means no forced advanced mode, a blank comment and row 1 hidden on both sides,
     * that is one word per side.
     */
    public final boolean isBasicMode() {

        if (this.forceAdvanced) {
            return false;
        }

        if (this.comments.getText().toString().trim().length() > 0) {
            return false;
        }

        if (this.lang0Rows[1].getVisibility() != View.GONE) {
            return false;
        }

        return this.lang1Rows[1].getVisibility() == View.GONE;
    }

    /**
     * 0 selects the first language; any other value selects the second.
     */
    public final String getLanguageText(int language) {

        if (language == 0) {
            return joinVisibleTexts(this.lang0Texts, this.lang0Rows);
        } else {
            return joinVisibleTexts(this.lang1Texts, this.lang1Rows);
        }
    }
}
