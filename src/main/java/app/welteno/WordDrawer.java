/*
 * Draws the word game. On each frame it places every word as it slides across the screen and
 * writes each word's geometry back into its item; on request it turns a measured word into
 * per-character particles. The constructor links the game and this renderer both ways. draw skips
 * all work while the scene timers sum to zero or less. It repaints the full background only while
 * the general timer runs and otherwise covers just the band from 24% to 96% of the height. Sizes
 * and positions scale with the screen, so a resize resets every word's cached layout.
 */
package app.welteno;

import android.graphics.Canvas;
import android.graphics.Color;

import app.settings.ColorTheme;
import app.text.Scripts;

import syrizo.SceneRenderer;
import syrizo.TextParticle;

import java.util.ArrayList;
import java.util.Collections;

public final class WordDrawer extends SceneRenderer
{
    public final CpwGame game;

    /**
     * Sets scene to the game, so the scene fields used in draw are the game's own, and registers
     * this object as the game's drawer and renderer.
     */
    public WordDrawer(CpwGame game)
    {
        this.game = game;
        scene = game;
        game.drawer = this;
        game.renderer = this;

        fillPaint.setColor(ColorTheme.instance.textColor);
        fillPaint.setAntiAlias(true);
    }

    @Override
    public final void prepare() {}

    @Override
    public final void draw(Canvas canvas) {
        int bg = scene.themedColor.currentColor();
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // A size change marks the layout dirty, so buildLayouts runs further down in the same
        // frame.
        if (screenWidth != w || screenHeight != h) {
            scene.layoutDirty = true;
            screenWidth = w;
            screenHeight = h;
            // Reset every word's layout so it is measured again for the new size.
            for (int i = 0; i < game.wordItems.size(); i++) {
                WordItem wi = game.wordItems.get(i);
                wi.measured = false; wi.x = 0f; wi.endX = 0f; wi.rowTop = 0f; wi.textY = 0f; wi.widthRatio = 0f;
            }
            // Keep the general timer running for a while after a resize.
            scene.generalTimer = (byte) Math.max(scene.generalTimer, 10);
        }

        // Nothing is drawn while the four timers sum to zero or less, so an idle scene costs no
        // drawing.
        if (scene.generalTimer + scene.type1Timer + scene.type2Timer + scene.type0Timer <= 0) return;

        if (scene.layoutDirty) buildLayouts();

        if (scene.generalTimer > 0) {
            auxPaint.setColor(bg);
            canvas.drawRect(0f, 0f, w, h, auxPaint);
        }
        auxPaint.setColor(Color.WHITE);
        drawParticles(canvas, scene.fallingParticles);

        auxPaint.setColor(Color.DKGRAY);
        auxPaint.setAntiAlias(true);
        if (scene.generalTimer > 0 || scene.type0Timer > 0) {
            drawGlyphs(canvas, scene.glyphDrops);
        }

        if (scene.generalTimer <= 0) {
            auxPaint.setColor(super.theme.gameBackground);
            canvas.drawRect(0f, screenHeight * 0.24f, screenWidth, screenHeight * 0.96f, auxPaint);
        }

        for (int i = 0; i < game.wordItems.size(); i++) {
            WordItem wi = game.wordItems.get(i);

            // Text is 6% of the screen height and padding is 2%; on a 500-pixel-high screen that
            // gives 30-pixel text with 10 pixels of padding.
            float textSize = 0.060000002f * screenHeight;
            fillPaint.setTextSize(textSize);
            float measuredTextWidth = fillPaint.measureText(wi.text);
            float padding = 0.02f * screenHeight;

            float textWidth = measuredTextWidth + 2 * padding;
            float rowTop = wi.relativeY * screenHeight;
            float baseline = rowTop + 0.1f * screenHeight;
            float x, endX;
            // position / maxDistance is the fraction of the run already covered. With width 1000,
            // fraction 0.25 and textWidth 120, a right-moving word has x = 130 and endX = 250,
            // while a left-moving one has x = 750.
            if (wi.movesRight) {
                x = -textWidth + (wi.position / wi.maxDistance * screenWidth);
            } else {
                x = screenWidth - (wi.position / wi.maxDistance * screenWidth);
            }
            endX = x + textWidth;

            fillPaint.setColor(super.theme.textColor);
            canvas.drawText(wi.text, x + padding, baseline - padding, fillPaint);

            // Character widths are cached once per layout; the resize reset clears measured, so
            // they are taken again at the new text size.
            if (!wi.measured) {
                // Measure the width of each character once.
                ArrayList<String> chars = Scripts.characters(wi.text);
                float[] widths = new float[chars.size()];
                float[] tempWidthBuf = new float[chars.size()];
                for (int c = 0; c < chars.size(); c++) {
                    try {
                        // getTextWidths throws ArrayIndexOutOfBoundsException when a chunk holds
                        // more chars than the buffer has slots, as a two-char chunk does in a
                        // one-chunk word; the width of "?" is used then. Only the first char's
                        // width is kept.
                        fillPaint.getTextWidths(chars.get(c), tempWidthBuf);
                        widths[c] = tempWidthBuf[0];
                    } catch (ArrayIndexOutOfBoundsException e) {
                        fillPaint.getTextWidths("?", tempWidthBuf);
                        widths[c] = tempWidthBuf[0];
                    }
                }
                wi.charWidths = widths;
            }
            wi.measured = true;
            wi.rowTop = rowTop;
            wi.textY = baseline;
            wi.x = x;
            wi.endX = endX;
            // widthRatio is the word's full padded width as a share of the screen width: 120 /
            // 1000 = 0.12 in the example above.
            wi.widthRatio = (endX - x) / screenWidth;

            // A word dies once it has left the screen entirely on the side it moves toward.
            if (wi.movesRight && x > screenWidth) { wi.alive = false; }
            else if (!wi.movesRight && endX < 0) { wi.alive = false; }
        }

        tickTimers();
    }

    /** Adds a particle for each character of a measured word at its current position. */
    public final void addTextItems(ArrayList<TextParticle> list, WordItem wi) {
        if (!wi.measured || wi.charWidths == null) return;
        float padding = 0.02f * screenHeight;
        // Particles get the word's own speed: the screen width divided by maxDistance, negated for
        // left-moving words.
        float textSpeed = screenWidth / wi.maxDistance;
        if (!wi.movesRight) textSpeed = -textSpeed;

        ArrayList<String> chars;
        // Text in a joining script becomes a single particle. Otherwise each character becomes
        // one, reversed for right-to-left text so that the particles run left to right on screen.
        if (Scripts.joinsLetters(wi.text)) {
            chars = new ArrayList<String>();
            chars.add(wi.text);
        } else {
            chars = Scripts.characters(wi.text);
            if (Scripts.isRightToLeft(wi.text))
                Collections.reverse(chars);
        }

        float currentX = 0;
        for (int i = 0; i < chars.size(); i++) {
            float textSize = 0.060000002f * screenHeight;
            // Each particle starts where draw placed that character: at the word's x plus padding,
            // on the drawn baseline.
            list.add(new TextParticle(wi.x + currentX + padding, wi.textY - padding, textSize,
                    chars.get(i), screenWidth, screenHeight, textSpeed));
            // Advances by the cached widths, which are in reading order, so reversed chunks take
            // them from the end.
            currentX += wi.charWidths[Scripts.isRightToLeft(wi.text) ? chars.size() - 1 - i : i];
        }
    }
}
