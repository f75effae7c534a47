/*
 * Paints the GameController scene on an Android Canvas and computes the screen geometry the
 * controller's hit testing uses. When the canvas size changes, draw recomputes cell boxes, inner
 * label boxes and the cell text size; on every painted frame it rebuilds the layouts the
 * controller has flagged, then paints background, falling particles, cell circles and glyph drops
 * in that order. findLayout maps glyph reference kinds to the full word label or a cell label,
 * which is how drops built by the controller find their endpoints.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Color;

import geometry.Box;

import java.util.ArrayList;

import syrizo.SceneRenderer;
import syrizo.TextLayout;

import app.text.Scripts;

/**
 * Draws the question text, the five selectable cells and their glyphs.
 */
public final class PanelView extends SceneRenderer {
    public final GameController model;
    /**
     * Area of the full word label, recomputed on each size change.
     */
    public Box   layout;
    /**
     * Label box inside each cell, 0.375 of the cell's size and centred in it.
     */
    public final Box[] innerBounds = new Box[5];
    public final TextLayout[] innerLabels = new TextLayout[5];
    /**
     * Fitted in draw to model.text and the height of innerBounds[0], then reused for every cell
     * label.
     */
    public float labelTextSize, labelBaseline;

    public PanelView(GameController model) {
        this.model = model;
        // Links both ways, so the controller reaches this renderer through panelView and renderer.
        scene = model;
        model.panelView = this;
        model.renderer = this;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
    }

    @Override public final void prepare() {}

    /**
     * Lays out count equal boxes centred in a row at top, with a gap of 0.05/0.18 of a box width
     * between neighbours. With boxes 100 wide on a 1000-wide screen and count 3, each gap is about
     * 27.8, the row spans about 355.6 and starts near 322.2.
     */
    public final Box[] makeBounds(float top, int count) {
        int side = Math.min(screenWidth, screenHeight);
        Box proto = new Box(top, 0f, side);
        float spacing = proto.width * 0.05f/0.18f + proto.width;
        float totalWidth = proto.width * (count - 1) * 0.05f/0.18f + proto.width * count;
        float startX = (screenWidth - totalWidth) / 2;
        Box[] bounds = new Box[count];
        for (int i = 0; i < count; i++) {
            float x = i > 0 ? startX + i * spacing : startX;
            bounds[i] = new Box(top, x, side);
        }
        return bounds;
    }

    /**
     * Glyph refs of kind 1 resolve to this label; null until the first rebuildLabel.
     */
    public TextLayout fullLabel = null;

    /**
     * In multiline mode each piece gets its own line: a layout is built for every growing prefix
     * at the base text size, and its first line's position and width become line i. For pieces
     * "ab", "cd" the prefixes are "ab" and "abcd". The line height comes from the last prefix. Clears
     * model.dirty in both modes.
     */
    public final void rebuildLabel() {
        ArrayList<String> pieces = model.selection == null
            ? null : model.selection.items;
        if (model.multiline) {
            // baseLabel is used only for its text size, so every prefix layout shares the size
            // fitted to the whole word.
            TextLayout baseLabel = new TextLayout(fillPaint, model.text, pieces, layout);
            ArrayList<TextLayout> partLabels = new ArrayList<>();
            float[] x = new float[pieces.size()];
            float[] y = new float[pieces.size()];
            float[] w = new float[pieces.size()];
            float lineHeight = 0;
            String partialText = "";
            for (int i = 0; i < pieces.size(); i++) {
                partialText += pieces.get(i);
                ArrayList<String> prefix = new ArrayList<>();
                prefix.add(partialText);
                TextLayout partial = new TextLayout(fillPaint, partialText,
                        prefix, layout, baseLabel.textSize, -1f);
                partLabels.add(partial);
                x[i] = partial.xs[0];
                y[i] = partial.ys[0];
                w[i] = partial.widths[0];
                lineHeight = partial.lineHeight;
            }
            fullLabel = new TextLayout(x, y, w, baseLabel.textSize, lineHeight);
        } else {
            // One layout of the whole word, split into the pieces.
            fullLabel = new TextLayout(fillPaint, model.text, pieces, layout);
        }
        model.dirty = false;
    }

    /**
     * Only active or still shrinking cells get a label. Otherwise the dirty flag stays set and the
     * rebuild is retried on later frames. Needs labelTextSize and labelBaseline from draw.
     */
    public final void rebuildPipLabel(int i) {
        Cell cell = model.cells[i];
        if (cell.active || 0 < cell.timer) {
            innerLabels[i] = new TextLayout(fillPaint, cell.label,
                Scripts.characters(cell.label), innerBounds[i], labelTextSize, labelBaseline);
            model.dirtyPips[i] = false;
        }
    }

    /**
     * Tap areas of the five cells, indexed like model.cells; draw sets all five together, so a
     * null first entry means none exist yet.
     */
    public final Box[] pipBounds = new Box[5];

    @Override
    public final void draw(Canvas canvas) {
        int bg = scene.themedColor.currentColor();
        int w = canvas.getWidth(), h = canvas.getHeight();
        boolean sizeChanged = (screenWidth != w) || (screenHeight != h);
        if (sizeChanged) {
            // Cleared because buildLayouts runs below anyway.
            scene.layoutDirty = false;
            screenWidth = w;
            screenHeight = h;
            layout = new Box(0.29f, 0.18f, 0.1f, 0.80f, h, w);
            // Two cells on the upper row, three on the lower row
            Box[] upperRow = makeBounds(screenHeight * 0.6f, 2);
            Box[] lowerRow = makeBounds(screenHeight * 0.6f + upperRow[0].height, 3);
            // Index to position: 0 lower middle, 1 upper left, 2 upper right, 3 lower right, 4
            // lower left.
            pipBounds[3] = lowerRow[2];
            pipBounds[1] = upperRow[0];
            pipBounds[0] = lowerRow[1];
            pipBounds[2] = upperRow[1];
            pipBounds[4] = lowerRow[0];
            for (int i = 0; i < innerBounds.length; i++) {
                Box b = pipBounds[i];
                // A 160-wide cell gets a 60-wide label box starting 50 in from its left edge.
                float innerWidth = 0.25f * 1.5f * b.width;
                float innerHeight = 0.25f * 1.5f * b.height;
                float l = (b.width - innerWidth) / 2 + b.left;
                float t = (b.height - innerHeight) / 2 + b.top;
                innerBounds[i] = new Box(l, t, innerWidth, innerHeight);
            }
            labelTextSize = TextLayout.fitTextSize(fillPaint, model.text, -1f,
                    innerBounds[0].height);
            labelBaseline = TextLayout.baselineOffset(fillPaint, model.text,
                    innerBounds[0].height, labelTextSize);
            rebuildLabel();
            buildLayouts();
            for (int i = 0; i < 5; i++)
                rebuildPipLabel(i);
            // Keeps generalTimer at least 10 so the new geometry gets painted.
            scene.generalTimer = (byte)Math.max(scene.generalTimer, 10);
        }
        // When the four scene timers sum to zero or less, nothing is rebuilt or painted and
        // tickTimers is not called.
        if (scene.generalTimer + scene.type1Timer +
                scene.type2Timer + scene.type0Timer <= 0)
            return;
        // Pending layouts are rebuilt before painting so glyphs use current positions.
        if (scene.layoutDirty)
            buildLayouts();
        if (model.dirty)
            rebuildLabel();
        for (int i = 0; i < 5; i++) {
            if (model.dirtyPips[i])
                rebuildPipLabel(i);
        }
        auxPaint.setColor(bg);
        canvas.drawRect(0, 0, w, h, auxPaint);
        auxPaint.setColor(Color.WHITE);
        drawParticles(canvas, scene.fallingParticles);
        auxPaint.setColor(theme.anagramButtonColor);
        auxPaint.setAntiAlias(true);
        for (int i = 0; i < pipBounds.length; i++) {
            Cell cell = model.cells[i];
            // A shrinking cell scales the radius by timer/12 (timer 6 gives a quarter of the
            // width); an active one grows by 1 - fade/25, from 0 at fade 25 to half the width at
            // 0. Fade only runs after the timer ends, so a re-dealt cell shrinks before it grows.
            if ((0 < cell.timer || cell.active)) {
                Box pip = pipBounds[i];
                float radius = 0.5f * pip.width;
                if (0 < cell.timer)
                    radius *= (float)cell.timer / 12;
                else
                    radius *= 1 - (float)cell.fade / 25;
                canvas.drawCircle(pip.left + 0.5f * pip.width,
                        0.5f * pip.height + pip.top, radius, auxPaint);
            }
        }
        // Glyphs are drawn after the circles so they sit on top.
        drawGlyphs(canvas, scene.glyphDrops);
        tickTimers();
    }

    /**
     * Kind 1 returns the full word label and kind 2 the label of cell layoutIndex; other kinds go
     * to the superclass.
     */
    @Override
    public final TextLayout findLayout(byte type, int layoutIndex, int glyphIndex) {
        if (type == 1) {
            return fullLabel;
        } else if (type == 2) {
            return innerLabels[layoutIndex];
        } else {
            return super.findLayout(type, layoutIndex, glyphIndex);
        }
    }

}
