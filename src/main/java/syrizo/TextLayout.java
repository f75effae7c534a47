/*
 * Places the characters of one word in a box. It picks a text size that fits, centers the word's
 * measured bounds, and gives each slot an x that advances by the widths of the slots before it, a
 * baseline y and its width. With fitTextSize and baselineOffset, a caller can compute one size and
 * baseline for several words and pass them in, as SceneRenderer.buildLayouts does. The
 * constructors change the given Paint's text size and anti-aliasing while measuring.
 */
package syrizo;

import android.graphics.Paint;
import android.graphics.Rect;

import geometry.Box;

import java.util.ArrayList;

import app.text.Scripts;

public final class TextLayout {
    public final float textSize;
    public final float lineHeight;
    public final float[] xs;
    public final float[] ys;
    public final float[] widths;

    public TextLayout(float[] xs, float[] ys, float[] widths, float textSize, float lineHeight) {
        this.xs = xs;
        this.ys = ys;
        this.widths = widths;
        this.textSize = textSize;
        this.lineHeight = lineHeight;
    }

    public TextLayout(Paint paint, String word, ArrayList<String> chars, Box box) {
        this(paint, word, chars, box.left, box.top, box.width, box.height, -1.0f, -1.0f);
    }

    public TextLayout(Paint paint, String word, ArrayList<String> chars, Box box, float sharedTextSize, float sharedBaseline) {
        this(paint, word, chars, box.left, box.top, box.width, box.height, sharedTextSize, sharedBaseline);
    }

    // Measures at 200px and scales so the text fits the target box
    public static float fitTextSize(Paint paint, String text, float targetWidth, float targetHeight) {
        String str = text;
        if (str.trim().length() <= 0) {
            str = "?";
        }
        Rect bounds = new Rect();
        paint.setTextSize(200.0f);
        paint.getTextBounds(str, 0, str.length(), bounds);
        // With bounds 800 wide (right edge) and 150 high at 200 px, a 700 × 60 box gives
        // min(0.875, 0.4) × 200 = 80; a target width of zero or less limits by height only.
        float by = targetHeight / bounds.height();
        return (targetWidth > 0.0f ? Math.min(targetWidth / bounds.right, by) : by) * 200.0f;
    }

    public static float baselineOffset(Paint paint, String text, float targetHeight, float textSize) {
        Rect bounds = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Baseline from the box top that centers the text bounds vertically: for height 60, bounds
        // 40 high and bottom 10, it is 60 - 10 - 10 = 40.
        return (targetHeight - ((targetHeight - bounds.height()) / 2.0f)) - bounds.bottom;
    }

    public TextLayout(Paint paint, String word, ArrayList<String> chars, float boxX, float boxY, float boxWidth, float boxHeight, float sharedTextSize, float sharedBaseline) {
        paint.setAntiAlias(true);
        Rect bounds = new Rect();
        // A shared size of zero or less means fitting this word to this box alone.
        float size = sharedTextSize <= 0.0f ? fitTextSize(paint, word, boxWidth, boxHeight) : sharedTextSize;
        paint.setTextSize(size);
        paint.getTextBounds(word, 0, word.length(), bounds);
        float padX = (boxWidth - bounds.width()) / 2.0f;
        float padY = (boxHeight - bounds.height()) / 2.0f;
        float descent = bounds.bottom;
        this.lineHeight = bounds.height();
        paint.setTextSize(size);
        int count = word.length();
        if (chars != null) {
            count = chars.size();
        }
        float[] xv = new float[count];
        float[] yv = new float[count];
        float[] wv = new float[count];
        if (chars == null) {
            paint.getTextWidths(word, wv);
        } else {
            // A slot's width is the sum of its own characters' widths, so a joined word kept as
            // one slot gets the whole word's width.
            for (int ci = 0; ci < chars.size(); ci++) {
                String c = chars.get(ci);
                float[] cw = new float[c.length()];
                paint.getTextWidths(c, cw);
                for (int j = 0; j < cw.length; j++) {
                    wv[ci] = wv[ci] + cw[j];
                }
            }
        }
        if (Scripts.isRightToLeft(word)) {
            // For right-to-left words, slot i takes the width measured for position count - 1 - i.
            for (int i2 = 0; i2 < count / 2; i2++) {
                float temp = wv[i2];
                wv[i2] = wv[(count - i2) - 1];
                wv[(count - i2) - 1] = temp;
            }
        }
        // A zero width means measuring failed; fall back to measuring each slot's own text, in the
        // slots' order
        boolean zeroGap = false;
        int idx = 0;
        while (true) {
            if (idx >= count) {
                break;
            }
            if (wv[idx] == 0.0f) {
                zeroGap = true;
                break;
            }
            idx++;
        }
        if (zeroGap) {
            int pos = 0;
            while (pos < count) {
                // Right-to-left slots are measured from the text at count - 1 - pos, keeping the
                // reversed order.
                int at = Scripts.isRightToLeft(word) ? count - 1 - pos : pos;
                wv[pos] = paint.measureText(chars == null ? word.substring(at, at + 1) : chars.get(at));
                pos++;
            }
        }
        float cursorX = boxX + padX;
        for (int idx2 = 0; idx2 < count; idx2++) {
            // A negative shared baseline centers this word alone, giving the same value
            // baselineOffset would plus boxY.
            if (sharedBaseline < 0.0f) {
                yv[idx2] = (boxY + boxHeight) - padY - descent;
            } else {
                yv[idx2] = sharedBaseline + boxY;
            }
            xv[idx2] = cursorX;
            cursorX += wv[idx2];
        }
        this.textSize = size;
        this.xs = xv;
        this.ys = yv;
        this.widths = wv;
    }
}
