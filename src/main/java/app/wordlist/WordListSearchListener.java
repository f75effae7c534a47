package app.wordlist;

import androidx.appcompat.widget.SearchView;

import app.model.Card;
import app.model.VocabFile;

// Query listener of the word list's search view: highlights the first word whose texts contain the
// query, and each submit moves on to the next such word.
public final class WordListSearchListener implements SearchView.OnQueryTextListener {
    public final WordListFragment fragment;

    public WordListSearchListener(WordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        highlight(newText, 0);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        WordListAdapter adapter = fragment.adapter;
        if (adapter != null) {
            highlight(query, adapter.selectedPosition + 1);
        }
        return true;
    }

    /**
     * Searches from start on, wrapping round to the top, matching either side without regard to
     * case. An empty query or no match clears the highlight.
     */
    public final void highlight(String query, int start) {
        WordListAdapter adapter = fragment.adapter;
        if (adapter == null) {
            return;
        }

        String text = query.trim();
        int found = -1;
        VocabFile wordList = adapter.wordList;
        if (text.length() > 0) {
            synchronized (wordList) {
                int count = wordList.words.size();
                for (int i = 0; i < count; i++) {
                    int index = (start + i) % count;
                    Card card = wordList.words.get(index);
                    if (card.sides[0].containsText(text) || card.sides[1].containsText(text)) {
                        found = index;
                        break;
                    }
                }
            }
        }

        if (adapter.selectedPosition != found) {
            adapter.selectedPosition = found;
            adapter.notifyDataSetChanged();
        }
        fragment.scrollToPosition(found);
    }
}
