package app.welteno;

import app.model.AnswerSet;
import app.model.VocabFile;

import com.zallalio.vokabel.R;

import java.util.ArrayList;

import syrizo.SyriZoScene;

/**
 * The catch-the-word game. The question stands at the top, and words of the answer side move
 * across the screen in rows, from either side; every third word is a right answer, the others are
 * answers of other cards. The word the user taps bursts into letters and is checked as the
 * answer, and the next question starts once the quiz has taken it.
 */
public final class CpwGame extends SyriZoScene
{
    // Rows start at these fractions of the height, inside the band WordDrawer repaints (0.24-0.96).
    public static final float FIRST_ROW = 0.25f;
    public static final float ROW_STEP = 0.12f;
    public static final int ROWS = 6;

    // Pixels per dp, and the word speed in dp per second.
    public float density = 1f;
    public int speed = 60;
    public boolean instructionsEnabled = true;
    public WordDrawer drawer;
    public final ArrayList<WordItem> wordItems = new ArrayList<WordItem>();
    // Distance in dp moved since the last word started; a new word starts every 0.35 screens.
    public float travelled;
    public int spawnCount;
    public boolean tipShown = false;

    @Override
    public final void onStart() {}

    @Override
    public final void onStop() {}

    @Override
    public final void onResume() {}

    @Override
    public final void onReset() {}

    /**
     * Starts a question on the first update and whenever busy and idle are both set. Words move
     * only while no answer is being checked and the quiz is not paused.
     */
    @Override
    public final void update(boolean lastUpdate)
    {
        if (wordSource == null) return;
        boolean newQuestion = false;
        if (!needsRedraw) {
            needsRedraw = true;
            newQuestion = true;
        } else if (busy && idle) {
            busy = false;
            idle = false;
            newQuestion = true;
        }
        if (newQuestion && !wordSource.isFinished()) {
            startQuestion();
        }
        super.update(lastUpdate);
        if (!busy && !paused && !wordSource.isFinished()) {
            moveWords();
        }
        advanceDrops();
        if (wordSource.isFinished() && fallingParticles.size() <= 0) {
            showCompletion();
        }
    }

    public final void startQuestion()
    {
        words = wordSource.getQuestion();
        glyphDrops.clear();
        wordItems.clear();
        spawnGlyphs(words);
        layoutDirty = true;
        generalTimer = 10;
        spawnCount = 0;
        travelled = Float.MAX_VALUE;
        if (instructionsEnabled && !tipShown && wordSource.isAtStart()) {
            tipShown = true;
            notifyStep(R.string.quiz_cpw_tip_catch_word);
        }
    }

    /**
     * Moves every word by one update at 50 updates per second, drops the words that have left the
     * screen and starts new ones once the drawer knows the screen width.
     */
    public final void moveWords()
    {
        float step = speed / 50f;
        for (int i = wordItems.size() - 1; i >= 0; i--) {
            WordItem wi = wordItems.get(i);
            if (!wi.alive) {
                wordItems.remove(i);
            } else {
                wi.position += step;
            }
        }
        if (drawer != null && drawer.screenWidth > 0) {
            float screenDp = drawer.screenWidth / density;
            travelled += step;
            if (travelled >= 0.35f * screenDp) {
                spawnWord(screenDp);
            }
        }
        // Keeps the word band redrawing while words move.
        if (wordItems.size() > 0 && type1Timer < 10) {
            type1Timer = 10;
        }
    }

    /**
     * Starts a word in a random row that holds none, so words never overlap; with every row
     * taken it waits for the next update.
     */
    public final void spawnWord(float screenDp)
    {
        ArrayList<Integer> freeRows = new ArrayList<Integer>();
        for (int row = 0; row < ROWS; row++) {
            boolean taken = false;
            for (WordItem wi : wordItems) {
                if (wi.relativeY == FIRST_ROW + ROW_STEP * row) {
                    taken = true;
                }
            }
            if (!taken) {
                freeRows.add(row);
            }
        }
        if (freeRows.size() == 0) return;
        int row = freeRows.get(random.nextInt(freeRows.size()));
        String text = spawnCount % 3 == 0 ? rightAnswer() : otherAnswer();
        wordItems.add(new WordItem(text, FIRST_ROW + ROW_STEP * row, random.nextBoolean(), screenDp));
        spawnCount++;
        travelled = 0f;
    }

    /**
     * One of the current card's answers that is not found yet, without bracketed notes.
     */
    public final String rightAnswer()
    {
        String[] texts = wordSource.currentAnswer().texts;
        boolean[] found = wordSource.hiddenFlags;
        ArrayList<String> open = new ArrayList<String>();
        for (int i = 0; i < texts.length; i++) {
            if (found == null || i >= found.length || !found[i]) {
                open.add(texts[i]);
            }
        }
        if (open.size() == 0) return texts.length > 0 ? plain(texts[0]) : " ";
        return plain(open.get(random.nextInt(open.size())));
    }

    /**
     * An answer of another card of the book; the right answer when the book has no other card.
     */
    public final String otherAnswer()
    {
        VocabFile deck = wordSource.deck;
        int count = deck.words.size();
        if (count < 2) return rightAnswer();
        int index = random.nextInt(count - 1);
        if (index >= wordSource.getCurrentIndex()) {
            index++;
        }
        AnswerSet side = deck.words.get(index).sides[wordSource.otherSide];
        if (side.texts.length == 0) return rightAnswer();
        return plain(side.texts[random.nextInt(side.texts.length)]);
    }

    public static String plain(String text)
    {
        String stripped = AnswerSet.stripBrackets(text).trim();
        return stripped.length() > 0 ? stripped : text;
    }

    /**
     * A tap on a word bursts it into falling letters and hands its text to the quiz as the answer.
     */
    @Override
    public final void onTouchMiss(float x, float y)
    {
        if (busy || paused || drawer == null) return;
        // The last word is drawn on top, so it is hit first.
        for (int i = wordItems.size() - 1; i >= 0; i--) {
            WordItem wi = wordItems.get(i);
            if (wi.measured && wi.alive && x >= wi.x && x <= wi.endX && y >= wi.rowTop && y <= wi.textY) {
                drawer.addTextItems(fallingParticles, wi);
                wordItems.remove(i);
                showMessage(wi.text, true);
                return;
            }
        }
    }
}
