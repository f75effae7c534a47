/*
 * Paints card face bitmaps on a low-priority background thread and hands them to the GL thread
 * through a single request slot guarded by lock. The caller calls requestBitmap repeatedly with
 * the same line array. The first call fills the slot and wakes the thread. Later calls return null
 * until run has painted the bitmap, and then one call returns it and empties the slot. Requests
 * are matched by array identity, not content, so a caller must pass the same array instance each
 * time; cancelRequest empties the slot for lines no longer needed, and run discards a finished
 * bitmap if the slot changed while it was painting.
 */
package app.card;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.Log;

import syrizo.TextLayout;

public final class BitmapCreator extends Thread {
    /**
     * Supplies bitmapSize and the card pixel size, read afresh at the start of each paint.
     */
    public final CardRenderer renderer;
    /**
     * Loop flag for run; while it stays true the thread keeps polling.
     */
    public boolean running = true;
    public final Object lock = new Object();
    /**
     * Identity of the current request, or null when the slot is free; subLines, footer, textColor,
     * bitmap and retries belong to it and are written only under lock.
     */
    public String[] requestLines;
    public String[] subLines;
    public String footer;
    public int textColor;
    /**
     * Finished bitmap waiting to be claimed; while it is non-null, run does not paint again until
     * the slot is emptied.
     */
    public Bitmap bitmap;
    /**
     * Counts calls for other requests made while a finished bitmap sits unclaimed, so a bitmap
     * nobody collects cannot block the slot for ever.
     */
    public int retries;
    
    public BitmapCreator(CardRenderer p_renderer) {
        renderer = p_renderer;
        // The thread starts at once and, finding no request, waits in run's timed wait.
        start();
        setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * Frees the slot only if it still holds this exact array; a finished bitmap is recycled
     * because no caller will claim it, and a request for other lines is left alone.
     */
    public final void cancelRequest(String[] p_lines) {
        synchronized(lock) {
            if (requestLines == p_lines) {
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                        bitmap = null;
                        Log.d("CardRender", "Cancel requesting and destroying bitmap for \"" + (p_lines.length > 0 ? p_lines[0] : "") + "\"");
                    }
                    catch (Exception e) {}
                }
                else {
                    Log.d("CardRender", "Cancel requesting for \"" + (p_lines.length > 0 ? p_lines[0] : "") + "\". Bitmap not created yet");
                }
                requestLines = null;
            }
        }
    }

    /**
     * Returns null while the slot is busy or the bitmap is still being painted, and the bitmap
     * exactly once when it is ready; from then on the caller owns it and must recycle it.
     */
    public final Bitmap requestBitmap(String[] p_lines, String[] p_subLines, String p_footer) {
        synchronized(lock) {
            if (requestLines == null) {
                requestLines = p_lines;
                subLines = p_subLines;
                footer = p_footer;
                textColor = Color.WHITE;
                retries = 0;
                Log.d("CardRender", "Requesting to create bitmap for \"" + (p_lines.length > 0 ? p_lines[0] : "") + "\"");
                // Wakes run from its timed wait so painting starts without waiting out the 500 ms.
                lock.notify();
            }
            else if(requestLines != p_lines) {
                if (bitmap != null) {
                    // Once retries has passed 12, the unclaimed bitmap is thrown away and the slot
                    // freed; this caller gets null and can try again on its next call.
                    if (retries > 12) {
                        Log.e("CardRender", "Requesting for \"" + (p_lines.length > 0 ? p_lines[0] : "") + "\" is no longer valid. Cancelling this.");
                        try {
                            bitmap.recycle();
                            bitmap = null;
                            requestLines = null;
                            return null;
                        }
                        catch (Exception e) {}
                    }
                    else {
                        ++retries;
                    }
                }
                else {
                    // The other request is still being painted, so the count of unclaimed calls
                    // starts over.
                    retries = 0;
                }

                Log.d("CardRender", "Can't request to create \"" + (p_lines.length > 0 ? p_lines[0] : "") + "\". Already working with \"" + (requestLines.length > 0 ? requestLines[0] : "") + "\"");
            }
            else {
                if (bitmap != null) {
                    // Handing the bitmap over and emptying the slot in one locked step lets the
                    // next request be accepted on the following call.
                    Bitmap result = bitmap;
                    Log.d("CardRender", "Bitmap created for \"" + (p_lines.length > 0 ? p_lines[0] : "") + "\"");
                    bitmap = null;
                    requestLines = null;
                    return result;
                }
                else {
                    Log.d("CardRender", "Bitmap not ready for \"" + (p_lines.length > 0 ? p_lines[0] : "") + "\"");
                }
            }

            return null;
        }
    }

    @Override
    public final void run() {
        Log.d("CardRender", "Starting bitmap creator thread");

        // Last request this thread finished painting, used to tell a finished bitmap still waiting
        // for its own caller from one left behind by a changed request.
        String[] creatingRequest = null;

        while (running) {
            String[] threadRequestLines;
            String[] threadSubLines;
            String threadFooter;
            Bitmap threadBitmap;

            // Copy the request under lock so that the slow painting runs without holding it.
            synchronized (lock) {
                threadRequestLines = requestLines;
                threadSubLines = subLines;
                threadFooter = footer;
                threadBitmap = bitmap;
            }

            if (threadRequestLines != null) {
                if (threadBitmap == null) {
                    Log.d("CardRender", "Got request to create bitmap");
                    if (threadRequestLines.length > 0) {
                        Log.d("CardRender", "Creating bitmap for \"" + threadRequestLines[0] + "\"");
                    }
                    int threadTextColor = textColor;
                    long start = SystemClock.uptimeMillis();
                    // The bitmap is a power-of-two square; the card fills only its top-left
                    // cardWidth by cardHeight area, which the renderer's texture coordinates
                    // select.
                    int size = renderer.bitmapSize;
                    Bitmap temp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(temp);
                    Paint paint = new Paint();
                    
                    // Draw background
                    Shader shader = new LinearGradient(0, 0, renderer.cardWidth, renderer.cardHeight,
                                                       new int[]{Color.rgb(67, 120, 211), Color.rgb(32, 56, 100)},
                                                       new float[]{0, 1}, Shader.TileMode.CLAMP);
                    paint.setDither(true);
                    paint.setShader(shader);
                    canvas.drawRect(0, 0, size, size, paint);
                    paint.setDither(false);
                    paint.setShader(null);

                    // Draw lines
                    float bh = renderer.cardWidth * Math.min(100 / 140f, 1f);
                    int footerHeight = (int) (bh * 0.09f);
                    int h = (threadFooter == null) ? footerHeight : 2 * footerHeight;
                    int w = renderer.cardWidth;
                    int cardHeight = renderer.cardHeight;
                    // With those numbers and cardHeight 200, the text box is 244 wide and 128
                    // tall, or 164 tall without a footer.
                    int textWidth = w - 2 * footerHeight;
                    int textHeight = cardHeight - 2 * h;
                    int spacing = footerHeight / 2;
                    // Caps one line's height at this fraction of the text box, a larger fraction
                    // when sub lines take part of the box.
                    float textSizeRatio = (threadSubLines != null) ? 0.65f : 0.45f;

                    if (threadSubLines != null) {
                        // Sub lines take 30 percent at the bottom, after a spacing gap: with
                        // textHeight 128, subsHeight is 38, the main text keeps 81 and the sub
                        // lines start at 81 + 36 + 9 = 126.
                        int subsHeight = (int) (textHeight * 0.3f);
                        textHeight = textHeight - subsHeight - spacing;
                        drawLines(threadSubLines, canvas, paint, footerHeight, textHeight + h + spacing, textWidth, subsHeight, threadTextColor, 0.7f);
                    }

                    drawLines(threadRequestLines, canvas, paint, footerHeight, h, textWidth, textHeight, threadTextColor, textSizeRatio);

                    // Draw footer
                    if (threadFooter != null) {
                        Rect r = new Rect();
                        // The footer is right aligned with a footerHeight margin and vertically
                        // centered in the bottom h strip; r.top is negative, so subtracting it
                        // lowers the baseline until the glyph top sits at the centered position.
                        // It reuses the color and anti-aliasing that drawLines left on paint.
                        paint.setTextSize(h / 2);
                        paint.getTextBounds(threadFooter, 0, threadFooter.length(), r);
                        canvas.drawText(threadFooter, w - (r.width() + footerHeight), cardHeight - (h - r.height()) / 2 - r.height() - (r.top), paint);
                    }

                    Log.d("CardRender", "Created bitmap in " + (SystemClock.uptimeMillis() - start) + " ms");

                    Log.d("CardRender", "Bitmap done: \"" + (threadRequestLines.length > 0 ? threadRequestLines[0] : "") + "\"");

                    // Save bitmap only if the request has not changed meanwhile
                    synchronized(lock) {
                        if (threadRequestLines != this.requestLines) {
                            Log.d("CardRender", "Request has been cancelled during creating. Removing bitmap for \"" + (threadRequestLines.length > 0 ? threadRequestLines[0] : "") + "\"");
                            temp.recycle();
                        }
                        else {
                            bitmap = temp;
                            creatingRequest = threadRequestLines;
                        }
                    }
                    // Loops straight back without waiting; the next pass sees the stored bitmap
                    // and goes on to the branches that wait.
                    continue;
                }
                else if (creatingRequest != threadRequestLines) {
                    Log.e("CardRender", "Bitmap already created for \"" + (creatingRequest.length > 0 ? creatingRequest[0] : "") + "\". Now requesting \"" + (threadRequestLines.length > 0 ? threadRequestLines[0] : "") + "\". Will clean up requests.");
                    // The stored bitmap belongs to another request than the one in the slot, so
                    // both are cleared and the next requestBitmap call starts over.
                    synchronized (lock) {
                        if (bitmap != null) {
                            try {
                                bitmap.recycle();
                            }
                            catch (Exception e) { }
                        }
                        bitmap = null;
                        requestLines = null;
                    }
                    Log.d("CardRender", "Clean up finished");
                }
                else {
                    Log.d("CardRender", "Has already created bitmap for \"" + (threadRequestLines.length > 0 ? threadRequestLines[0] : "") + "\"");
                }
            }

            try {
                synchronized (lock) {
                    // Sleeps up to 500 ms; the notify in requestBitmap cuts this short.
                    lock.wait(500);
                }
            }
            catch (Exception e) { }
        }

        Log.d("CardRender", "Stopping bitmap creator thread");
    }

    /**
     * Draws the lines centered in the box at x, y of size w by h, all at one shared text size: the
     * smallest size at which each line and a reference text fit within maxLineHeight.
     */
    public static void drawLines(String[] p_lines, Canvas p_canvas, Paint p_paint, int x, int y, int w, int h, int p_color, float p_textSizeRatio) {
        if (p_lines.length > 0) {
            float textSize = 0;
            Rect r = new Rect();
            // Each line gets an even share of the box, capped at p_textSizeRatio of h: for h 100,
            // 2 lines and ratio 0.45, min(50, 45) is 45, spacing is 1 and each line may be 44
            // tall.
            int maxLineHeight = Math.min(h / p_lines.length, (int) (h * p_textSizeRatio));
            int lineSpacing = (int) (maxLineHeight * 0.04f);
            maxLineHeight -= lineSpacing;

            // Index -1 measures a reference text; the smallest fitting size wins
            for (int n = -1; n < p_lines.length; ++n) {
                float newTextSize = TextLayout.fitTextSize(p_paint, n >= 0 ? p_lines[n] : "Åj", w, maxLineHeight);
                if (n == -1 || newTextSize < textSize) {
                    textSize = newTextSize;
                }
            }

            p_paint.setTextSize(textSize);
            // Line height and descent come from the reference text rather than from each line, so
            // every line gets the same pitch whatever letters it holds.
            p_paint.getTextBounds("Åj", 0, "Åj".length(), r);
            float yOffset = r.bottom;
            int lineHeight = r.height();
            int totalHeight = p_lines.length * lineHeight;

            if (p_lines.length > 1) {
                totalHeight += (p_lines.length - 1) * lineSpacing;
            }

            int yP = y + (h - totalHeight) / 2;

            for (int n = 0; n < p_lines.length; ++n) {
                String line = p_lines[n];
                int xP = x + w / 2;
                // The baseline of line n lies one lineHeight plus n pitches below the block top,
                // raised by the reference descent so that descenders stay inside the line.
                int yPos = yP + lineHeight;

                if (n > 0) {
                    yPos += n * (lineHeight + lineSpacing);
                }

                p_paint.setTextSize(textSize);
                p_paint.getTextBounds(line, 0, line.length(), r);
                int leftBearing = r.width() / 2;
                int rightBearing = r.width() / 2;
                p_paint.setColor(p_color);
                p_paint.setAntiAlias(true);
                // Subtracting r.left allows for the line's bearing, so its ink, rather than its
                // advance, is centered on xP.
                p_canvas.drawText(line, xP - r.width() / 2 - r.left, yPos - yOffset, p_paint);
            }
        }
    }
}
