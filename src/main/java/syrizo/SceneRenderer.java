/*
 * Draws a SyriZoScene. buildLayouts builds one TextLayout per answer row, and drawGlyphs draws
 * each GlyphDrop at, or between, the layout slots its refs point to. drawParticles draws
 * TextParticles that fade toward the background as they age. findLayout turns a GlyphRef into a
 * layout and indexes layouts, which starts null, so buildLayouts has to run before any kind 0 ref
 * is resolved. The renderer counts down the scene's timers in tickTimers, and the scene raises
 * them again.
 */
package syrizo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import geometry.Box;
import app.motion.Interpolation;
import app.settings.ColorTheme;
import app.text.Scripts;

import java.util.ArrayList;

public abstract class SceneRenderer {
    public final float scale;
    public SyriZoScene scene;
    public TextLayout[] layouts;
    public final Paint fillPaint;
    public final Paint auxPaint;
    public Box[] rowBounds;
    public int screenWidth;
    public int screenHeight;
    public final FadingColor fadeColor;
    public final int textColor;
    public final int highlightColor;
    public final ColorTheme theme;

    public abstract void prepare();

    public abstract void draw(Canvas canvas);

    public SceneRenderer() {
        this.scale = 1.0f;
        this.layouts = null;
        this.fillPaint = new Paint();
        this.auxPaint = new Paint();
        this.rowBounds = null;
        this.screenWidth = -1;
        this.screenHeight = -2;
        this.fadeColor = new FadingColor();
        this.theme = ColorTheme.instance;
        this.textColor = this.theme.textColor;
        this.highlightColor = this.theme.textColorClicked;
        int bg = this.theme.gameBackground;
        this.fadeColor.red = Color.red(bg);
        this.fadeColor.green = Color.green(bg);
        this.fadeColor.blue = Color.blue(bg);
        // The target is the text color and the base is the background; 255 steps let a particle
        // life of 0 to 110 map onto a ratio of 0 to 1.
        this.fadeColor.setTarget(this.theme.textColor, 255);
    }

    /**
     * Counts each of the scene's four timers down by one, stopping at zero. The scene raises them
     * to 10 while something moves, so with one call per tick a timer reaches zero ten ticks after
     * its last raise to 10.
     */
    public final void tickTimers() {
        if (this.scene.generalTimer > 0) {
            this.scene.generalTimer = (byte) (this.scene.generalTimer - 1);
        }
        if (this.scene.type1Timer > 0) {
            this.scene.type1Timer = (byte) (this.scene.type1Timer - 1);
        }
        if (this.scene.type0Timer > 0) {
            this.scene.type0Timer = (byte) (this.scene.type0Timer - 1);
        }
        if (this.scene.type2Timer > 0) {
            this.scene.type2Timer = (byte) (this.scene.type2Timer - 1);
        }
    }

    public final void drawGlyphs(Canvas canvas, ArrayList<GlyphDrop> drops) {
        for (int i = 0; i < drops.size(); i++) {
            GlyphDrop drop = drops.get(i);
            // The pressed-text color marks drops ending in a row layout while the scene's hit flag
            // is set.
            boolean highlight = this.scene.hitFlag && drop.endRef != null && drop.endRef.kind == 0;
            if (highlight) {
                this.fillPaint.setColor(this.highlightColor);
            } else {
                this.fillPaint.setColor(this.textColor);
            }
            float cx = 0.0f;
            float cy = 0.0f;
            float fs = 0.0f;
            // A drop not yet started (negative progress) sits at its start slot and a finished one
            // at its end slot. Drops from spawnGlyphs have a kind -1 start that findLayout cannot
            // resolve, so they are skipped until their progress reaches 0.
            if (drop.progress < 0 || drop.progress >= drop.duration) {
                TextLayout layout = drop.progress >= drop.duration
                        ? findLayout(drop.endRef.kind, drop.endRef.charIndex, drop.endRef.layoutIndex)
                        : findLayout(drop.startRef.kind, drop.startRef.charIndex, drop.startRef.layoutIndex);
                if (layout == null) {
                    continue;
                }
                int ci = drop.index;
                // An index past the layout's slot count falls back to the first slot.
                if (ci >= layout.xs.length) {
                    ci = 0;
                }
                cx = layout.xs[ci];
                cy = layout.ys[ci];
                fs = layout.textSize;
            } else {
                // Ease-out progress of the move from the start layout to the end layout
                float t = 1.0f - (float) drop.progress / (float) drop.duration;
                // et rises from 0 at progress 0 to 1 at the duration; with duration 50 and
                // progress 25, t is 0.5 and et is already 0.75.
                float et = 1.0f - (t * t);
                TextLayout fromLayout = findLayout(drop.startRef.kind, drop.startRef.charIndex, drop.startRef.layoutIndex);
                TextLayout toLayout = findLayout(drop.endRef.kind, drop.endRef.charIndex, drop.endRef.layoutIndex);
                if (fromLayout != null && toLayout != null) {
                    int si = drop.index;
                    if (si >= fromLayout.xs.length) {
                        si = 0;
                    }
                    int di = drop.index;
                    if (di >= toLayout.xs.length) {
                        di = 0;
                    }
                    cx = Interpolation.lerp(toLayout.xs[di], fromLayout.xs[si], et, fromLayout.xs[si]);
                    cy = Interpolation.lerp(toLayout.ys[di], fromLayout.ys[si], et, fromLayout.ys[si]);
                    fs = Interpolation.lerp(toLayout.textSize, fromLayout.textSize, et, fromLayout.textSize);
                } else {
                    // Only one side exists: the glyph grows or shrinks in place
                    TextLayout layout;
                    // Spawned drops take this path: their start does not resolve, so their size
                    // comes from the end layout alone.
                    if (fromLayout == null) {
                        fs = Interpolation.lerp(toLayout.textSize, 0.0f, et, 0.0f);
                        layout = toLayout;
                    } else {
                        fs = Interpolation.lerp(0.0f, fromLayout.textSize, et, fromLayout.textSize);
                        layout = fromLayout;
                    }
                    int ci = drop.index;
                    if (ci >= layout.xs.length) {
                        ci = 0;
                    }
                    float ts = 1.0f - (((float) drop.progress) / ((float) drop.duration));
                    // ts equals t above, so the factor goes from 0.5 at progress 0 down to 0 at
                    // the end: on a 20 px wide slot the glyph starts 10 px right of the slot's x
                    // and slides onto it.
                    cx = (0.5f - (1.0f - ts * ts) * 0.5f) * layout.widths[ci] + layout.xs[ci];
                    cy = layout.ys[ci];
                    if (toLayout != null && drop.endRef.kind == 2) {
                        // An end of kind 2 also starts half a line height higher and settles onto
                        // the baseline.
                        cy -= (0.5f - (1.0f - ts * ts) * 0.5f) * layout.lineHeight;
                    }
                }
            }
            // Sizes of zero or less are not drawn. Anti-aliasing is set on each draw because
            // drawParticles turns it off on the same paint.
            if (fs > 0.0f) {
                this.fillPaint.setTextSize(fs);
                this.fillPaint.setAntiAlias(true);
                canvas.drawText(drop.text, cx, cy, this.fillPaint);
            }
        }
    }

    public final void drawParticles(Canvas canvas, ArrayList<TextParticle> particles) {
        boolean onScreen;
        for (int i = 0; i < particles.size(); i++) {
            TextParticle p = particles.get(i);
            // A particle is drawn while it lies within twice its text size beyond every screen
            // edge; with size 20, x may run from -40 to screenWidth + 40.
            float margin = p.size * 2.0f;
            if (p.posX < -margin || p.posY < (-margin) || p.posX > this.screenWidth + margin || p.posY > this.screenHeight + margin) {
                onScreen = false;
            } else {
                onScreen = true;
            }
            if (onScreen) {
                this.fillPaint.setTextSize(p.size);
                // Life 110 gives step 255 and the full text color; life 55 gives step 127, about
                // halfway to the background.
                this.fadeColor.fadeStep = (int) (p.life / 110.0f * 255.0f);
                this.fillPaint.setColor(this.fadeColor.currentColor());
                this.fillPaint.setAntiAlias(false);
                if (p.rotated) {
                    // Saving and restoring around translate and rotate keeps the rotation from
                    // carrying over to later draws.
                    canvas.save();
                    canvas.translate(p.posX, p.posY);
                    canvas.rotate(p.angle);
                    canvas.drawText(p.text, 0.0f, 0.0f, this.fillPaint);
                    canvas.restore();
                } else {
                    canvas.drawText(p.text, p.posX, p.posY, this.fillPaint);
                }
            }
        }
    }

    /**
     * Starts a particle at the drop's slot in the row its end ref names, with the screen size as
     * spread and no extra sideways speed; it returns null when that ref does not resolve to a
     * layout.
     */
    public final TextParticle createParticle(GlyphDrop drop) {
        TextLayout layout = findLayout(drop.endRef.kind, drop.index, drop.endRef.layoutIndex);
        if (layout == null) {
            return null;
        }
        int ci = drop.index >= layout.xs.length ? 0 : drop.index;
        return new TextParticle(layout.xs[ci], layout.ys[ci], layout.textSize, drop.text, this.screenWidth, this.screenHeight, 0.0f);
    }

    /**
     * charIndex is not used here, and any kind other than 0 gives null.
     */
    public TextLayout findLayout(byte kind, int charIndex, int layoutIndex) {
        if (kind == 0) {
            return this.layouts[layoutIndex];
        }
        return null;
    }

    public final void buildLayouts() {
        float gap;
        if (this.scene.words != null) {
            int n = this.scene.words.texts.length;
            // n rows and n - 1 half-row gaps fill the button height: for n = 3, the row height is
            // 0.15 / 4 = 0.0375 and each gap is 0.01875, and 3 × 0.0375 + 2 × 0.01875 = 0.15.
            float rowHeight = n > 1
                    ? this.scene.buttonHeight / ((n - 1) * 0.5f + n)
                    : this.scene.buttonHeight;
            if (n > 1) {
                gap = !this.scene.wideLayout
                        ? rowHeight * 0.5f
                        : 0.0f;
            } else {
                gap = 0.0f;
            }
            // Rows are never taller than maxRowHeight. For n = 2, 0.15 / 2.5 already equals 0.06.
            if (rowHeight > this.scene.maxRowHeight) {
                rowHeight = this.scene.maxRowHeight;
            }
            this.rowBounds = new Box[n];
            for (int r = 0; r < n; r++) {
                float offset;
                if (r > 0) {
                    offset = (rowHeight + gap) * r;
                } else if (n == 1) {
                    // A single row is clamped from 0.15 to 0.06 and shifted down by (0.15 - 0.06)
                    // / 2 = 0.045, so it spans 0.095 to 0.155, centered in the button's 0.05 to
                    // 0.20.
                    offset = (this.scene.buttonHeight - this.scene.maxRowHeight) * this.scale * 0.5f;
                } else {
                    offset = 0.0f;
                }
                // Each Box gets the row's top (0.05 plus its offset), its height, the literals
                // 0.15 and 0.7 that equal buttonLeft and buttonWidth, and the screen size.
                this.rowBounds[r] = new Box(
                        0.05f + offset,
                        rowHeight,
                        0.15f,
                        0.7f,
                        this.screenHeight,
                        this.screenWidth);
            }
        }
        if (this.rowBounds != null) {
            int layoutCount = this.rowBounds.length;
            this.layouts = new TextLayout[layoutCount];
            // One text size and baseline are fitted to all texts joined by spaces in the first
            // row's box, and every row uses them, so rows keep the same size however their word
            // lengths differ.
            String allText = this.scene.words.join(" ");
            float sharedSize = 0.0f;
            float sharedBase = 0.0f;
            if (layoutCount > 0) {
                Box first = this.rowBounds[0];
                sharedSize = TextLayout.fitTextSize(this.fillPaint, allText, first.width, first.height);
                sharedBase = TextLayout.baselineOffset(this.fillPaint, allText, first.height, sharedSize);
            }
            for (int i = 0; i < this.layouts.length; i++) {
                String text = this.scene.words.texts[i];
                ArrayList<String> chars;
                // A word whose script joins its letters gets one slot; other words get one slot
                // per character, as spawnGlyphs splits them.
                if (Scripts.joinsLetters(text)) {
                    chars = new ArrayList<>();
                    chars.add(text);
                } else {
                    chars = Scripts.characters(text);
                }
                this.layouts[i] = new TextLayout(this.fillPaint, text, chars, this.rowBounds[i], sharedSize, sharedBase);
            }
        }
        // Cleared in every case, also when words is null and nothing was built.
        this.scene.layoutDirty = false;
    }
}
