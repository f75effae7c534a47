/*
 * A glyph thrown from its slot with life 110. Sideways speed is within ±0.004 of spreadX per tick
 * (±4 px for 1000), upward speed is up to 0.012 of spreadY, spin is within ±3.6 degrees per tick,
 * and about 17 percent of particles are drawn rotated.
 */
package syrizo;

import java.util.Random;

public final class TextParticle {
    public float posX;
    public float posY;
    public float angle;
    public final float spinSpeed;
    public final float baseSize;
    public final String text;
    public int life;
    public final float velocityX;
    public float velocityY;
    public final boolean rotated;
    public float size;

    public TextParticle(float startX, float startY, float textSize, String text, float spreadX, float spreadY, float startVelX) {
        this.posX = startX;
        this.posY = startY;
        this.size = textSize;
        this.baseSize = textSize;
        this.text = text;
        this.life = 110;
        Random random = new Random();
        this.velocityX = startVelX + (((1.0f - (random.nextFloat() * 2.0f)) * spreadX) * 0.2f) / 50.0f;
        float liftMul = (random.nextFloat() * -1.0f) * spreadY;
        this.velocityY = (0.6f * liftMul) / 50.0f;
        this.spinSpeed = ((1.0f - (random.nextFloat() * 2.0f)) * 180.0f) / 50.0f;
        this.rotated = random.nextFloat() <= 0.17f;
    }
}
