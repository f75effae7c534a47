/*
 * Holds one card's text and its animation state, and moves it one frame per advance call through
 * three phases. In state 1 it slides in over 37 frames from an offset set by the velocity fields,
 * fading in and unwinding spinRate. In state 2 it rests: offsetY eases to 0, it dims while pinned,
 * and it turns by turnSpeed, snapping onto a face. In any other state it falls away for framesLeft
 * frames, after which advance returns false. CardFlipView sets the fields directly between calls.
 */
package app.card;

import app.graphics.GlColor;

import app.text.LineWrapper;

import syrizo.FadingColor;

public final class FlipCard {
    public final String hint;
    public final String subtitle;
    // 1: sliding in, 2: resting, anything else: falling away
    public int state = 1;
    /**
     * Starts as the slide-in length and is reused as the countdown while falling; CardFlipView
     * sets it to 150 when the card is thrown.
     */
    public int framesLeft = 37;
    /**
     * Not speeds per frame: velocityX, velocityY and velocityZ scale the entry offset, which
     * shrinks to zero as the slide-in ends.
     */
    public float velocityX;
    public float velocityY;
    public float velocityZ;
    /**
     * Angle at the start of the slide-in, unwound linearly to 0 when the card comes to rest.
     */
    public float spinRate;
    public final FadingColor flashFill = new FadingColor();
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float offsetZ = 0f;
    public float alpha = 1f;
    /**
     * A value of -1 marks it as not captured yet; the first falling frame stores the alpha the
     * fade starts from.
     */
    public float startAlpha = -1f;
    /**
     * Sideways push while falling: each frame moves offsetX by 0.2 * tiltAccel / 50.
     */
    public float tiltAccel = 0f;
    public float zSpeed = 0f;
    public float angle = 0f;
    /**
     * angleSum and tiltSum change only while falling, growing with each frame's turn step.
     */
    public float angleSum = 0f;
    public float tiltSum = 0f;
    /**
     * In degrees per second; each advance turns the card by turnSpeed / 50 degrees.
     */
    public float turnSpeed = 0f;
    /**
     * Set by CardFlipView.startDrag. While true the card dims to 0.83 and stops easing and
     * turning.
     */
    public boolean pinned = false;
    public int frontTexture = -1;
    public int backTexture = -1;
    public float[] frontColors = null;
    public float[] backColors = null;
    public String[] frontLines;
    public String[] backLines;
    /**
     * Keeps the back lines as passed in, even when backLines is replaced by its wrapped form.
     */
    public final String[] originalBackLines;
    public String[] noteLines;
    
    public FlipCard(String[] front, String note, String hint, String[] back) {
        frontLines = front;
        backLines = back;
        originalBackLines = back;
        // The note argument only feeds noteLines; the subtitle field is always null. Text
        // of 20 or more characters is wrapped, and a null from wrapLines keeps the single line.
        if (note != null && !note.isEmpty()) {
            noteLines = new String[]{note};
            if (note.length() >= 20) {
                String[] wrapped = LineWrapper.wrapLines(note);
                if (wrapped != null) {
                    noteLines = wrapped;
                }
            }
        }
        this.hint = hint;
        this.subtitle = null;

        // Only a single line of 20 or more characters is wrapped; text that is already split into
        // lines stays as given.
        if (frontLines.length == 1 && frontLines[0].length() >= 20) {
            String[] wrapped = LineWrapper.wrapLines(frontLines[0]);
            if (wrapped != null) {
                frontLines = wrapped;
            }
        }
        if (backLines.length == 1 && backLines[0].length() >= 20) {
            String[] wrapped = LineWrapper.wrapLines(backLines[0]);
            if (wrapped != null) {
                backLines = wrapped;
            }
        }

        // Four corner colours, packed as red, green, blue and alpha, four floats each, into 16
        // floats.
        GlColor[] corners = {
            new GlColor(android.graphics.Color.rgb(47, 84, 150)),
            new GlColor(android.graphics.Color.rgb(32, 56, 100)),
            new GlColor(android.graphics.Color.rgb(67, 120, 211)),
            new GlColor(android.graphics.Color.rgb(47, 84, 150))
        };
        float[] colors = new float[16];
        for (int i = 0; i < 4; i++) {
            int base = i * 4;
            GlColor corner = corners[i];
            colors[base + 0] = corner.red;
            colors[base + 1] = corner.green;
            colors[base + 2] = corner.blue;
            colors[base + 3] = corner.alpha;
        }
        // Front and back share one array, so changing an element for one face changes the other as
        // well.
        frontColors = colors;
        backColors = colors;
    }

    // Brings value into the range (0, threshold] by whole steps of threshold.
    public static float modulo(float value, float threshold) {
        // Examples: 0 gives 360, 370 gives 10, and -30 gives 330. Each loop step moves one whole
        // threshold, so large values take many steps.
        while (value < threshold) {
            value += threshold;
        }
        while (value > threshold) {
            value -= threshold;
        }
        return value;
    }

    // Advances the card by one frame; returns false once it has fallen away.
    public final boolean advance() {
        float normalized;
        flashFill.step();
        boolean alive = true;
        // Progress is frames squared over 37 squared, an ease-out. At 18 frames left it is 324 /
        // 1369, about 0.237, so the offset is 0.237 of velocity and alpha is about 0.763.
        if (state == 1) {
            int frames = framesLeft - 1;
            framesLeft = frames;
            int slideFrames = 37;
            // The final frame snaps to exact rest values, including angle 0, which CardFlipView's
            // face-on check compares against exactly.
            if (frames <= 0) {
                state = 2;
                offsetX = 0f;
                offsetY = 0f;
                offsetZ = 0f;
                alpha = 1f;
                angle = 0f;
            } else {
                float progress = (float) (frames * frames) / (slideFrames * slideFrames);
                offsetX = velocityX * progress;
                offsetY = velocityY * progress;
                offsetZ = velocityZ * progress;
                angle = spinRate * frames / slideFrames;
                alpha = (1f - progress) * 1f;
            }
        } else if (state == 2) {
            // Alpha moves 0.015 per frame, so dimming from 1 down to 0.83 takes 12 frames.
            if (pinned) {
                if (alpha > 0.83f) {
                    alpha = Math.max(alpha - 0.015f, 0.83f);
                }
            } else {
                if (alpha < 1f) {
                    alpha = Math.min(0.015f + alpha, 1f);
                }
                // Each frame closes 6.2 percent of the distance plus 0.0002 and clamps at 0 so it
                // can't overshoot; -0.5 becomes -0.4688.
                if (offsetY < 0f) {
                    float fallSpeed = -offsetY * 0.062f + 0.0002f;
                    offsetY = Math.min(fallSpeed + offsetY, 0f);
                } else if (offsetY > 0f) {
                    float fallSpeed = offsetY * 0.062f + 0.0002f;
                    offsetY = Math.max(offsetY - fallSpeed, 0f);
                }
                // At 720 or more the spin decays by 0.83 per frame, and turnSpeed/50 is the degrees
                // turned per frame, so 1000 becomes 830 and turns 16.6 degrees.
                if (Math.abs(turnSpeed) >= 720f) {
                    turnSpeed = turnSpeed * 0.83f;
                    angle = turnSpeed / 50f + angle;
                    angle = modulo(angle, 360f);
                } else if (turnSpeed > 0f) {
                    // Once the card is within 70 degrees of the next face, the cap applies. For
                    // example, at angle 178 with turnSpeed 100 the cap is about 25.6, so the step
                    // is about 0.51 degrees and the card reaches 178.51; a later step crosses 180
                    // and snaps there.
                    normalized = modulo(angle, 180f);
                    if (180f - normalized < 70f) {
                        // Within 70 degrees of the next face the spin is capped, shrinking toward
                        // 5 at the face; 35 degrees away caps turnSpeed at 35/70*720+5 = 365.
                        float limit = (180f - normalized) / 70f * 720f + 5f;
                        if (limit < turnSpeed) {
                            turnSpeed = limit;
                        }
                        float angle2 = modulo(turnSpeed / 50f + angle, 720f);
                        // Modulo 720 rather than 360 so a step past 360 still reads as 360 or
                        // more. Crossing 180 or 360 snaps to 180 or 0 and clears turnSpeed, so the
                        // card can settle on exactly 0 or 180, which CardFlipView waits for.
                        if (angle < 180f && angle2 >= 180f) {
                            angle = 180f;
                            turnSpeed = 0f;
                        } else {
                            if (angle < 360f && angle2 >= 360f) {
                                angle = 0f;
                                turnSpeed = 0f;
                            } else {
                                angle = angle2;
                            }
                        }
                    } else {
                        // More than 70 degrees from a face, a slow spin turns freely without a
                        // cap.
                        angle = turnSpeed / 50f + angle;
                        angle = modulo(angle, 360f);
                    }
                } else if (turnSpeed < 0f) {
                    normalized = modulo(angle, 180f);
                    if (normalized < 70f) {
                        // Mirror for negative turnSpeed with a negative cap, e.g. 35 degrees past a
                        // face gives -365.
                        float limit = -(normalized / 70f * 720f + 5f);
                        if (limit > turnSpeed) {
                            turnSpeed = limit;
                        }
                        float angle2 = modulo(turnSpeed / 50f + angle, 720f);
                        // Turning backwards down through 180 snaps onto the back face.
                        if (angle >= 180f && angle2 <= 180f) {
                            angle = 180f;
                            turnSpeed = 0f;
                        } else if (angle < 180f && angle2 >= 360f) {
                            // Turning backwards below 0 wraps to a large value under modulo 720.
                            // For example, angle 2 with turnSpeed -200 gives 718, which is at
                            // least 360, so the card snaps to 0.
                            angle = 0f;
                            turnSpeed = 0f;
                        } else {
                            angle = angle2;
                        }
                    } else {
                        angle = turnSpeed / 50f + angle;
                        angle = modulo(angle, 360f);
                    }
                }
            }
        } else {
            // Once framesLeft reaches 0, advance reports the card as gone and leaves all other
            // fields unchanged.
            int remaining = framesLeft - 1;
            framesLeft = remaining;
            if (remaining <= 0) {
                alive = false;
            } else {
                if (startAlpha < 0f) {
                    startAlpha = alpha;
                }
                // zSpeed loses 0.139 per frame like gravity. From 2 the first falling frame raises
                // offsetY by 1.861 / 50, about 0.037, and the card starts to drop after about 14
                // frames.
                zSpeed = zSpeed - 0.139f;
                double drift = 0.2 * (tiltAccel / 50f);
                offsetX = (float) (offsetX + drift);
                offsetY = offsetY + (zSpeed / 50f);
                // offsetZ only decreases, whatever the sign of zSpeed, so the falling card keeps
                // moving away.
                offsetZ = offsetZ - Math.abs(zSpeed / 50f) * 2f;
                // The fade is linear: with startAlpha 1 and 75 of 150 frames left, alpha is 0.5.
                alpha = (startAlpha * framesLeft) / 150f;
                angle = turnSpeed / 50f + angle;
                angle = modulo(angle, 360f);
                angleSum = (float) (angleSum + 0.23 * (turnSpeed / 50f));
                tiltSum = (float) (tiltSum + 0.18 * (-turnSpeed / 50f));
            }
        }
        return alive;
    }
}
