package app.quiz2;

import app.model.AnswerSet;
import app.model.QuizSession;
import app.text.Scripts;

import java.util.ArrayList;
import java.util.Random;

/**
 * Builds the word pieces for one answer in a shuffled order, plus up to five pieces taken from the
 * front of that order.
 */
public final class WordSelection {

  public int position = 0;

  public String word;
  public final String[] firstWords;
  public final ArrayList items;
  public final int[] order;
  public final boolean isReversed;

  public String text = "";

  public WordSelection(QuizSession quiz) {
    firstWords = new String[5];
    AnswerSet currAnswerSet = quiz.currentAnswer();

    word = "";
    if (currAnswerSet.texts.length > 0) {
      word = AnswerSet.stripBrackets(currAnswerSet.texts[quiz.countHidden()]);
    }
    // An empty answer becomes a single space, so the calls below never get an empty string.
    if (word.length() <= 0) {
      word = " ";
    }
    isReversed = Scripts.isRightToLeft(word);
    items = Scripts.characters(word);

    final int itemsSize = items.size();
    final int[] ordr = new int[itemsSize];
    for (int i = 0; i < itemsSize; ++i) {
      ordr[i] = i;
    }
    // shuffle order
    final Random rand = new Random();
    for (int i = 0; i < itemsSize; ++i) { // 0 to last index
      final int j = rand.nextInt(itemsSize); // random number in range
      final int tmp = ordr[j];
      ordr[j] = ordr[i]; // overwrite with current
      ordr[i] = tmp; // swap with current
    }
    // Each item i below itemsSize - 5 must end up in the first i + 5 slots. With 8 items, item 0
    // must be in slots 0 to 4, item 1 in slots 0 to 5 and item 2 in slots 0 to 6. Items from
    // itemsSize - 5 upward can sit anywhere.
    if (itemsSize > 5) {
      final Random rnd = new Random();
      final int[] eligible = new int[itemsSize];
      // keep each item i within the first i + 5 positions
      for (int i = 0; i < itemsSize - 5; i++) {
        // locate item i in the shuffled order
        int slot = -1;
        for (int j = 0; j < itemsSize; j++) {
          if (ordr[j] == i) {
            slot = j;
            break;
          }
        }
        if (slot >= i + 5) {
          // find indexes eligible to swap
          int nEligible = 0;
          for (int j = 0; j < i + 5; j++) {
            // the displaced item must stay within its own range or be handled later
            if (slot <= ordr[j] + 5 - 1 || ordr[j] > i) {
              eligible[nEligible++] = j;
            }
          }
          // Item i is not in the first i + 5 slots, so they hold at most i items below i. At least
          // five slots qualify, and nextInt never gets zero.
          final int idx = eligible[rnd.nextInt(nEligible)];
          final int tmp = ordr[idx];
          ordr[idx] = ordr[slot];
          ordr[slot] = tmp;
        }
      }
    }

    order = ordr;
    // If there are fewer than five items, the remaining firstWords entries stay null.
    for (int i = 0; i < 5; i++) {
      if (i >= ordr.length) {
        break;
      }
      firstWords[i] = (String) items.get(ordr[i]);
    }
  }
}
