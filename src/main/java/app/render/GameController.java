/*
 * Runs one round of the game inside the scene: each question comes from wordSource, its pieces are
 * dealt into five tappable cells, and taps are checked against the piece order kept in selection.
 * update loads a question when asked, runs the finish countdown and steps every cell's timers.
 * onTouchMiss hit-tests the cells against bounds PanelView fills in while drawing, scores the tap,
 * and moves glyphs between a cell's label and the full word label through glyphDrops and
 * fallingParticles. The dirty and dirtyPips flags tell PanelView which text layouts to rebuild on
 * its next draw.
 */
package app.render;

import app.text.LineWrapper;

import geometry.Box;

import java.util.ArrayList;

import app.model.AnswerSet;

import app.quiz2.WordSelection;

import app.settings.ColorTheme;
import app.text.Scripts;

import syrizo.GlyphDrop;
import syrizo.GlyphRef;
import syrizo.TextParticle;
import syrizo.SyriZoScene;
import syrizo.ThemedColor;

/** Game state, cell timers and glyph drop logic of the scene. */
public final class GameController extends SyriZoScene {
    /**
     * Word shown by the full label; PanelView also fits every cell label's text size to it.
     * Replaced by selection.word when a question loads.
     */
    public String text = "Aw";
    public WordSelection selection;
    /**
     * Set from Scripts.joinsLetters on the word; when true, PanelView gives each piece prefix its
     * own line and taps merge placed pieces into one drop.
     */
    public boolean multiline = false;
    /**
     * Set when a question loads; PanelView.rebuildLabel clears it.
     */
    public boolean dirty = false;
    /**
     * One flag per cell, set by activateCell; PanelView clears a flag only once that cell is
     * active or still shrinking.
     */
    public final boolean[] dirtyPips = new boolean[5];
    /**
     * Filled in the constructor, so entries are never null; index i matches pipBounds[i],
     * innerLabels[i] and selection.firstWords[i].
     */
    public final Cell[] cells = new Cell[5];
    /**
     * Set by the PanelView constructor; while null, taps are ignored and no particles are made.
     */
    public PanelView panelView = null;
    /**
     * Updates left before the finish message, 0 meaning idle; the last correct tap sets it to 25.
     */
    public int finishCountdown = 0;

    public GameController() {
        super();
        for (int i = 0; i < 5; i++) cells[i] = new Cell();
    }

    /**
     * Lifecycle callbacks need no work; all state lives in the fields and is driven by update.
     */
    @Override public final void onStart() {}
    @Override public final void onStop() {}
    @Override public final void onResume() {}
    @Override public final void onReset() {}

    /**
     * Loads a question on the first update and whenever busy and idle are both set, then counts
     * down finishCountdown and cell timers.
     */
    @Override
    public final void update(boolean lastUpdate) {
        if (wordSource == null) return;
        // Holds generalTimer at 10 while paused; PanelView.draw skips painting only when the scene
        // timers sum to zero or less.
        if (paused) generalTimer = 10;
        boolean rebuildLayout = false;
        // The first load happens on an update where needsRedraw is still false; update sets it and
        // never clears it, so later questions come only from the busy-and-idle path below.
        if (wordSource != null && !needsRedraw) {
            needsRedraw = true;
            rebuildLayout = true;
        }
        // Both flags are cleared so a request loads exactly one question.
        if (!rebuildLayout && busy && idle) {
            busy = false;
            idle = false;
            rebuildLayout = true;
        }
        if (rebuildLayout) {
            // Once the source is finished nothing loads; completion is checked at the end of
            // update.
            if (!wordSource.isFinished()) {
                selection = new WordSelection(wordSource);
                AnswerSet words = wordSource.getQuestion();
                boolean wideLayout = false;
                // A single answer text of 20 or more characters is wrapped into lines; if
                // LineWrapper returns null the unwrapped set stays and wideLayout stays false.
                if (1 == words.texts.length && 20 <= words.texts[0].length()) {
                    String[] lines = LineWrapper.wrapLines(words.texts[0]);
                    if (null != lines) {
                        words = new AnswerSet(lines);
                        wideLayout = true;
                    }
                }
                this.words = words;
                this.wideLayout = wideLayout;
                spawnGlyphs(this.words);
                layoutDirty = true;
                this.text = selection.word;
                multiline = Scripts.joinsLetters(text);
                dirty = true;
                // A null slot in selection.firstWords leaves that cell inactive.
                for (int i = 0; i < 5; i++) activateCell(i);
            }
        }
        super.update(lastUpdate);
        // Decrements only while positive and fires once on reaching zero, so the message shows on
        // the 25th update after the last correct tap.
        if (0 < finishCountdown && 0 >= --finishCountdown) {
            resetCells();
            showMessage(selection.text, true);
            ThemedColor themedColor = this.themedColor;
            ColorTheme theme = themedColor.theme;
            if (theme != null) themedColor.setTarget(theme.gameBackgroundRight, 37);
        }
        advanceDrops();
        // The timer, set to 12 by a tap or reset, runs out first; pulse and fade count down only
        // after that and only for active cells. A cell re-dealt right after a tap can be tapped
        // again only after 12 plus 25 updates.
        for (int i = 0; i < 5; i++) {
            Cell cell = cells[i];
            if (0 < cell.timer) {
                cell.timer--;
            } else if (cell.active) {
                if (0 < cell.pulse) cell.pulse--;
                if (0 < cell.fade) cell.fade--;
            }
        }
        // Checked every update: once the source is finished and every falling particle is gone,
        // showCompletion is called.
        if (wordSource.isFinished() && 0 >= fallingParticles.size()) {
            showCompletion();
        }
    }

    @Override
    public final void onTouchMiss(float x, float y) {
        int index = 0;
        PanelView panelView = this.panelView;
        // The cells have no bounds before the first draw.
        if (panelView == null || panelView.pipBounds[0] == null) return;
        // Linear search with inclusive edges, so where boxes touch the lower index wins; no hit
        // leaves index at the array length, turned into -1 below.
        while (index < panelView.pipBounds.length) {
            Box pipBounds = panelView.pipBounds[index];
            if ((pipBounds.left <= x && x <= pipBounds.left + pipBounds.width &&
                    pipBounds.top <= y && y <= pipBounds.top + pipBounds.height))
                break;
            index += 1;
        }
        if (index >= panelView.pipBounds.length) index = -1;
        if (index < 0) return;
        String pieceText = null;
        Cell cell = cells[index];
        // Tappable only while active with pulse run out; taking the piece starts the 12-update
        // shrink and empties the label, otherwise pieceText stays null and the tap is dropped.
        if (cell.active && 0 >= cell.pulse) {
            cell.timer = 12;
            cell.active = false;
            pieceText = cell.label;
            cell.label = "";
        }
        if (null == pieceText) return;
        // 1: correct piece, 2: wrong piece, 3: no pieces left
        int state;
        int position = selection.position;
        int[] order = selection.order;
        // With every piece already placed the tap counts as finishing without any check.
        if (position < order.length) {
            String[] slots = selection.firstWords;
            String chosen = slots[index];
            ArrayList<String> items = selection.items;
            String expected = items.get(position);
            // The chosen piece is appended even when wrong.
            selection.text = selection.text + chosen;
            if (!chosen.equals(expected)) {
                state = 2;
            } else {
                int next = selection.position + 1;
                selection.position = next;
                if (next < order.length) {
                    slots[index] = null;
                    // Refills the emptied slot with the piece four places past the new position:
                    // after the first correct tap (next 1) the slot gets items.get(order[5]). Past
                    // the end of order the slot stays null, so activateCell leaves the cell empty.
                    int refill = next + 4;
                    if (refill < order.length) {
                        slots[index] = items.get(order[refill]);
                    }
                    state = 1;
                } else {
                    state = 3;
                }
            }
        } else {
            state = 3;
        }
        // A wrong piece tints the background, turns every glyph in flight into particles, shrinks
        // all active cells and reports through notifyState(true).
        if (2 == state) {
            ThemedColor themedColor = this.themedColor;
            ColorTheme theme = themedColor.theme;
            if (theme != null) themedColor.setTarget(theme.gameBackgroundWrong, 37);
            resetCells();
            notifyState(true);
        } else {
            int dropIndex = selection.position - 1;
            // For joined scripts the earlier drop headed for the full label is merged with this
            // piece, so the placed letters form one run ending on line dropIndex; the drop that
            // carried this cell's label becomes a falling particle.
            if (multiline) {
                for (int i = 0; i < glyphDrops.size(); i++) {
                    if (1 == glyphDrops.get(i).endRef.kind) {
                        pieceText = glyphDrops.get(i).text + pieceText;
                        glyphDrops.remove(i);
                        break;
                    }
                }
                glyphDrops.add(new GlyphDrop(pieceText, dropIndex, 0, 0, new GlyphRef(
                        (byte) 1, dropIndex, -1), new GlyphRef(
                        (byte) 1, dropIndex, -1)));
                for (int i = 0; i < glyphDrops.size(); i++) {
                    if (2 == glyphDrops.get(i).endRef.kind &&
                            index == glyphDrops.get(i).endRef.charIndex) {
                        if (i < glyphDrops.size()) {
                            if (null != panelView) {
                                TextParticle particle = panelView.createParticle(glyphDrops.get(i));
                                if (null != particle) fallingParticles.add(particle);
                            }
                            glyphDrops.remove(i);
                        }
                        break;
                    }
                }
            } else {
                // Reversed selections fill from the end: with 4 items the first piece (dropIndex
                // 0) goes to slot 3. The drop runs from this cell's label (kind 2) to the full
                // label (kind 1).
                if (selection.isReversed) dropIndex = selection.items.size() - 1 - dropIndex;
                glyphDrops.add(new GlyphDrop(pieceText, dropIndex, 0, 25, new GlyphRef(
                        (byte) 2, index, -1), new GlyphRef(
                        (byte) 1, dropIndex, -1)));
            }
            // Drops any remaining glyph that ends on this cell, such as the one activateCell
            // added; iterating backwards keeps removals from skipping entries.
            for (int i = glyphDrops.size() - 1; 0 <= i; i--) {
                if (2 == glyphDrops.get(i).endRef.kind &&
                        (index == glyphDrops.get(i).endRef.charIndex || 0 > index)) {
                    glyphDrops.remove(i);
                }
            }
            if (3 == state) {
                finishCountdown = 25;
            } else {
                activateCell(index);
            }
        }
    }

    /**
     * Turns every glyph in flight into a falling particle, replacing those already falling, then
     * starts the shrink timer on each active cell; unlike a tap it keeps the labels.
     */
    public final void resetCells() {
        fallingParticles.clear();
        for (int i = 0; i < glyphDrops.size(); i++) {
            if (null != panelView) {
                TextParticle particle = panelView.createParticle(glyphDrops.get(i));
                if (null != particle) fallingParticles.add(particle);
            }
        }
        glyphDrops.clear();
        for (int i = 0; i < cells.length; i++) {
            Cell cell = cells[i];
            if (cell.active) {
                cell.timer = 12;
                cell.active = false;
            }
        }
    }

    /**
     * Deals selection.firstWords[index] into the cell, setting pulse and fade to 25 so the circle
     * grows in and taps wait until pulse has run out.
     */
    public final void activateCell(int index) {
        String s = selection.firstWords[index];
        if (null == s) return;
        // The drop runs from a kind -1 layout, which PanelView hands to its superclass, to this
        // cell's label, offset by the negated shrink timer: -12 right after a tap, 0 once it has
        // run out.
        glyphDrops.add(new GlyphDrop(s, index, -cells[index].timer, 25,
                new GlyphRef((byte) -1, index, -1), new GlyphRef(
                (byte) 2, index, -1)));
        cells[index].active = true;
        cells[index].label = s;
        cells[index].pulse = 25;
        cells[index].fade = 25;
        dirtyPips[index] = true;
    }
}
