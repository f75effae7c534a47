package app.book;

import android.util.Log;
import android.view.View;

import app.audio.PersistentSpeakManager;
import app.model.AnswerSet;
import app.model.VocabFile;
import app.wordlist.WordListAdapter;
import app.wordlist.WordListFragment;

public final class ClickHandler implements View.OnClickListener {

    /**
     * With kind 0, target is a BaseListFragment and the click selects an item. With any other
     * kind, target is a WordListAdapter and the click speaks a word. A target of the other type
     * fails the cast.
     */
    public final int kind;
    public final Object target;

    public final int index;
    public final int subIndex;

    public ClickHandler(Object target, int index, int subIndex, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.subIndex = subIndex;
    }

    /**
     * Handles a click on a shown row in a list: either selects the item or "speaks" the word.
     */
    @Override
    public final void onClick(View view) {

        switch(this.kind) {
            case 0:
                BaseListFragment listFragment = (BaseListFragment) target;
                listFragment.onItemSelected(index, subIndex);
                break;
            default:
                WordListAdapter adapter = (WordListAdapter) target;

                WordListFragment fragment = adapter.fragment;

                Log.d("WordListFragment", "Clicked to speak " + index + "-" + subIndex);

                // Here index is the language and subIndex the word; both must be in range for
                // book.languageNames and book.words.
                int languageIndex = index;
                int entryIndex = subIndex;

                VocabFile book = fragment.wordList;

                String languageName = book.languageNames[languageIndex];
                AnswerSet set = book.words.get(entryIndex).sides[languageIndex];
                // Needs getAppSettings to be non-null, so the host must be a PageViewActivity.
                // Without a speaker, nothing is spoken.
                boolean speakComments = fragment.getAppSettings().speakComments;

                PersistentSpeakManager speaker = fragment.getSpeaker();

                if (speaker != null)
                    speaker.speakEntries(languageName, set, speakComments);
        }
    }
}
