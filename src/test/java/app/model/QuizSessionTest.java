/*
 * Checks how QuizSession picks, orders and repeats cards over a five-card deck, built through
 * session(), which fixes the constructor's other arguments. Results are read from the order
 * numbers of the selected records, from the order list of the current round, and from the round
 * and state fields as nextCard is called.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class QuizSessionTest {
    /** Five cards; cards 1 and 3 are starred on side 0. */
    static VocabFile deck() {
        VocabFile book = new VocabFile();
        for (int i = 0; i < 5; i++) {
            // Cards read qN and aN; only side 0 of cards 1 and 3 is starred, so side 1 has no
            // stars at all.
            book.words.add(new Card("q" + i, "a" + i, i == 1 || i == 3, false, ""));
        }
        return book;
    }

    static QuizSession session(VocabFile book, int rounds, int amount, int requiz, int repeatLimit, boolean side0,
            int orderMode, int includeStarred, int[] selection) {
        return new QuizSession(book, rounds, amount, requiz, 1, repeatLimit, side0, orderMode, false,
                includeStarred, 0, 1, false, selection);
    }

    static List<Integer> chosen(QuizSession quiz) {
        List<Integer> orders = new ArrayList<Integer>();
        for (ScoreRecord record : quiz.selected) {
            orders.add(record.order);
        }
        return orders;
    }

    @Test
    public void choosesCardsBySelectionStarsAndAmount() {
        VocabFile book = deck();
        // With includeStarred 3 and side 0 asked, the starred cards 1 and 3 drop out, leaving 0, 2
        // and 4; amount 2 keeps the first two, and selection {3, 4} leaves only 4.
        assertEquals(Arrays.asList(0, 2, 4), chosen(session(book, 1, 0, 1, 0, true, 1, 3, null)));
        assertEquals(Arrays.asList(0, 2), chosen(session(book, 1, 2, 1, 0, true, 1, 3, null)));
        assertEquals(Arrays.asList(4), chosen(session(book, 1, 0, 1, 0, true, 1, 3, new int[] {3, 4})));
        // all chosen cards starred: they are asked all the same
        assertEquals(Arrays.asList(1, 3), chosen(session(book, 1, 0, 1, 0, true, 1, 3, new int[] {1, 3})));
        // starred cards fill up to the amount, and the choice is in file order
        List<Integer> filled = chosen(session(book, 1, 4, 1, 0, true, 1, 1, null));
        assertEquals(4, filled.size());
        assertTrue(filled.containsAll(Arrays.asList(0, 2, 4)));
        assertEquals(filled, sorted(filled));
        // the stars of the other side count when that side is asked
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), chosen(session(book, 1, 0, 1, 0, false, 1, 3, null)));
        QuizSession quiz = session(book, 1, 0, 1, 0, false, 1, 3, null);
        // Asking side 1 makes the second side the question: card 0 shows a0 and expects q0.
        assertEquals("a0", quiz.getQuestion().toString());
        assertEquals("q0", quiz.currentAnswer().toString());
        // random order takes a random part of all eligible cards
        assertEquals(2, session(book, 1, 2, 1, 0, true, 3, 3, null).selected.size());
    }

    static List<Integer> sorted(List<Integer> list) {
        List<Integer> copy = new ArrayList<Integer>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void ordersEachRoundByItsMode() {
        VocabFile book = deck();
        // Mode 1 keeps file order and mode 2 reverses it; mode 3 shuffles, so only the sorted list
        // is fixed.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), session(book, 1, 0, 1, 0, true, 1, 1, null).order);
        assertEquals(Arrays.asList(4, 3, 2, 1, 0), session(book, 1, 0, 1, 0, true, 2, 1, null).order);
        QuizSession random = session(book, 1, 0, 1, 0, true, 3, 1, null);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), sorted(random.order));
    }

    @Test
    public void runsRoundsThenRepeatRoundsOfQueuedCards() {
        VocabFile book = deck();
        // Two rounds of two cards, 0 and 2, with requiz 3 and one repeat round allowed.
        QuizSession quiz = session(book, 2, 2, 3, 1, true, 1, 3, null);
        assertTrue(quiz.isAtStart());
        assertEquals(0, quiz.getCurrentIndex());
        // getNextCardSide looks one card ahead: at index 0 the next card is 2, and at the round's
        // last card it gives null.
        assertEquals("q2", quiz.getNextCardSide(0).toString());
        // Queues card 2 for a repeat round, as a wrong answer would.
        quiz.nextRoundOrder.add(2);
        quiz.nextCard();
        assertEquals(null, quiz.getNextCardSide(0));
        quiz.nextCard();
        // the queued card is asked again before the next round
        assertEquals(0, quiz.round);
        assertEquals(QuizSession.GAME_NEXT, quiz.state);
        assertEquals(Arrays.asList(2), quiz.order);
        quiz.nextRoundOrder.add(2);
        quiz.nextCard();
        // repeatLimit 1 allows one repeat round
        assertEquals(1, quiz.round);
        assertEquals(QuizSession.GAME_NEW, quiz.state);
        assertEquals(Arrays.asList(0, 2), quiz.order);
        assertFalse(quiz.isFinished());
        // Round 1's two cards end the second and last round.
        quiz.nextCard();
        quiz.nextCard();
        assertTrue(quiz.isFinished());

        // With requiz 1 the queued card is ignored and the next round starts at once.
        QuizSession noRequiz = session(book, 2, 2, 1, 1, true, 1, 3, null);
        noRequiz.nextRoundOrder.add(2);
        noRequiz.nextCard();
        noRequiz.nextCard();
        assertEquals(1, noRequiz.round);
        assertEquals(Arrays.asList(0, 2), noRequiz.order);
    }
}
