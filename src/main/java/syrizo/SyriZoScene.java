/*
 * Game-loop side of the scene. It holds the falling particles, the glyph drops, four timers, and
 * touch and answer flags shared with the UI thread. touch stores a press under dropLock; update
 * takes it under the same lock, hit-tests it against the button area in screen fractions, and
 * either posts a quiz action or hands the press to onTouchMiss. advanceDrops moves drops and
 * particles one tick and keeps the timers up while anything moves. A pending answer result starts
 * a background fade from the right or wrong color back to the theme background.
 */
package syrizo;

import app.base.QuizActionTask;
import app.base.QuizFragment;
import app.model.AnswerResult;
import app.model.AnswerSet;
import app.text.Scripts;

import java.util.ArrayList;
import java.util.Collections;

public abstract class SyriZoScene extends SceneBase {
    public byte generalTimer;
    public byte type1Timer;
    public byte type0Timer;
    public byte type2Timer;
    public boolean layoutDirty;
    public final ArrayList<TextParticle> fallingParticles;
    public final ArrayList<GlyphDrop> glyphDrops;
    /**
     * Guards touchPending, touchX and touchY between touch and update, and answerWrong where
     * update reads and clears it.
     */
    public final Object dropLock;
    public boolean touchPending;
    public boolean answerWrong;
    public boolean hitFlag;
    public float touchX;
    public float touchY;
    public SceneRenderer renderer;
    public final float buttonTop;
    public final float buttonHeight;
    public final float maxRowHeight;
    public final float buttonWidth;
    public final float buttonLeft;

    public SyriZoScene() {
        // Button geometry is in fractions of the screen: x runs from 0.15 to 0.85 and y from 0.05
        // to 0.20.
        this.buttonTop = 0.05f;
        this.buttonHeight = 0.15f;
        this.maxRowHeight = 0.06f;
        this.buttonWidth = 0.7f;
        this.buttonLeft = 0.15f;
        this.generalTimer = 10;
        this.type1Timer = 10;
        this.type0Timer = 10;
        this.type2Timer = 10;
        this.layoutDirty = false;
        this.fallingParticles = new ArrayList<>();
        this.glyphDrops = new ArrayList<>();
        this.dropLock = new Object();
        this.touchPending = false;
        this.answerWrong = false;
        this.hitFlag = false;
        this.touchX = -1.0f;
        this.touchY = -1.0f;
    }

    /**
     * Adds one drop per character of each row. When Scripts.isRightToLeft(word) holds, the
     * characters are queued in reverse, which matches the reversed widths in TextLayout.
     */
    public final void spawnGlyphs(AnswerSet words) {
        for (int row = 0; row < words.texts.length; row++) {
            String word = words.texts[row];
            ArrayList<String> chars;
            if (Scripts.joinsLetters(word)) {
                chars = new ArrayList<>();
                chars.add(word);
            } else {
                chars = Scripts.characters(word);
                if (Scripts.isRightToLeft(word)) {
                    Collections.reverse(chars);
                }
            }
            for (int col = 0; col < chars.size(); col++) {
                // Each drop gets its character, its column, a random start between -24 and 0, a
                // length of 50, a start ref of kind -1 and an end ref of kind 0 at (col, row). The
                // random start staggers the drops by up to 24 ticks.
                this.glyphDrops.add(new GlyphDrop(
                        chars.get(col),
                        col,
                        -this.random.nextInt(25),
                        50,
                        new GlyphRef((byte) -1, col, -1),
                        new GlyphRef((byte) 0, col, row)));
            }
        }
    }

    /**
     * Moves every drop one tick toward its duration. While a drop is moving, the timer that
     * matches its refs is kept at 10 or more.
     */
    public final void advanceDrops() {
        int i = 0;
        while (i < this.glyphDrops.size()) {
            boolean moved;
            GlyphDrop drop = this.glyphDrops.get(i);
            // Progress counts up by one each tick, from negative starts too, and stops at the
            // duration.
            if (drop.progress < drop.duration) {
                drop.progress++;
                moved = true;
            } else {
                moved = false;
            }
            if (moved) {
                GlyphRef from = drop.startRef;
                GlyphRef to = drop.endRef;
                // With one ref missing, only the timer for the other ref's kind is raised; drops
                // from spawnGlyphs have both refs, so they raise generalTimer.
                if (from == null || to == null) {
                    GlyphRef ref = from != null ? from : to;
                    if (ref != null) {
                        byte kind = ref.kind;
                        if (kind == 1) {
                            if (this.type1Timer < 10) {
                                this.type1Timer = 10;
                            }
                        } else if (kind == 2) {
                            if (this.type2Timer < 10) {
                                this.type2Timer = 10;
                            }
                        } else if (kind == 0) {
                            if (this.type0Timer < 10) {
                                this.type0Timer = 10;
                            }
                        }
                    }
                } else {
                    this.generalTimer = (byte) Math.max(this.generalTimer, 10);
                }
            }
            i++;
        }
        if (this.fallingParticles.size() > 0) {
            this.generalTimer = (byte) Math.max(this.generalTimer, 10);
            // Walking backwards lets remove(i2) drop a particle without skipping the one after it.
            for (int i2 = this.fallingParticles.size() - 1; i2 >= 0; i2--) {
                TextParticle p = this.fallingParticles.get(i2);
                p.life--;
                boolean alive;
                if (p.life <= 0) {
                    alive = false;
                } else {
                    p.posX += p.velocityX;
                    p.posY += p.velocityY;
                    p.angle += p.spinSpeed;
                    // Size shrinks linearly with life, so a particle at life 55 is half its base
                    // size, and velocityY grows by 0.2 each tick as gravity.
                    p.size = (p.baseSize * p.life) / 110.0f;
                    p.velocityY += 0.2f;
                    alive = true;
                }
                if (!alive) {
                    this.fallingParticles.remove(i2);
                }
            }
        }
    }

    @Override
    public void update(boolean lastUpdate) {
        // A background fade still in progress keeps generalTimer up.
        if (this.themedColor.step()) {
            this.generalTimer = (byte) Math.max(this.generalTimer, 10);
        }
        boolean hasTouch = false;
        boolean needReset = false;
        float tx = 0.0f;
        float ty = 0.0f;
        // The touch and wrong-answer flags are copied and cleared under the lock, then handled
        // outside it.
        synchronized (this.dropLock) {
            if (this.touchPending) {
                hasTouch = true;
                tx = this.touchX;
                ty = this.touchY;
                this.touchPending = false;
            }
            if (this.answerWrong) {
                needReset = true;
                this.answerWrong = false;
                this.generalTimer = 20;
            }
        }
        boolean hit = false;
        if (hasTouch) {
            if (this.active) {
                // Screen pixels become fractions of the renderer's size: on a 1000 × 2000 screen,
                // a press at (500, 200) becomes (0.5, 0.1) and hits the button.
                float normX = tx / this.renderer.screenWidth;
                float normY = ty / this.renderer.screenHeight;
                SyriZoScene scene = this.renderer.scene;
                hit = normX >= scene.buttonLeft && normX <= scene.buttonLeft + scene.buttonWidth && normY >= scene.buttonTop && normY <= scene.buttonTop + scene.buttonHeight;
            }
            if (hit) {
                QuizFragment host = this.host;
                if (host != null) {
                    host.getActivity().runOnUiThread(new QuizActionTask(host, 2));
                }
                this.hitFlag = true;
                if (this.type0Timer < 10) {
                    this.type0Timer = 10;
                }
            } else {
                // Presses while the scene is not active also reach onTouchMiss, since hit stays
                // false.
                onTouchMiss(tx, ty);
            }
        }
        // A wrong answer clears the hit highlight and raises type0Timer, as a hit does.
        if (needReset && this.hitFlag) {
            this.hitFlag = false;
            if (this.type0Timer < 10) {
                this.type0Timer = 10;
            }
        }
        boolean pending = false;
        AnswerResult res = null;
        synchronized (this.stateLock) {
            if (this.answerPending) {
                pending = true;
                res = this.answerState;
                this.answerPending = false;
            }
        }
        if (pending) {
            // setTarget shows the right or wrong color at once, and step() at the top of update
            // brings it back to the theme background over 37 calls; any other result leaves the
            // background alone.
            if (res == AnswerResult.AllRight || res == AnswerResult.SomeRight) {
                if (this.themedColor.theme != null) {
                    this.themedColor.setTarget(this.themedColor.theme.gameBackgroundRight, 37);
                }
            } else if (res == AnswerResult.Wrong) {
                if (this.themedColor.theme != null) {
                    this.themedColor.setTarget(this.themedColor.theme.gameBackgroundWrong, 37);
                }
            }
        }
    }

    public abstract void onTouchMiss(float x, float y);

    /**
     * A press is kept for the next update, which hit-tests it in screen pixels.
     */
    @Override
    public void touch(int action, float x, float y) {
        // Only ACTION_DOWN is recorded, and a later press before the next update replaces the
        // earlier one.
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            synchronized (this.dropLock) {
                this.touchX = x;
                this.touchY = y;
                this.touchPending = true;
            }
        }
    }
}
