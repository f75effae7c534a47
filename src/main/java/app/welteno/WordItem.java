package app.welteno;

/**
 * One word moving across the CPW screen. position runs from 0 (just off screen) in the same unit
 * as maxDistance, the screen width; WordDrawer records where it drew the word.
 */
public final class WordItem
{
    public final String text;
    public final float relativeY;
    public final boolean movesRight;
    public final float maxDistance;
    public float position = 0f;
    public boolean alive = true;

    // Set by WordDrawer when it draws the word.
    public boolean measured = false;
    public float x;
    public float endX;
    public float rowTop;
    public float textY;
    public float widthRatio;
    public float[] charWidths;

    /**
     * relativeY is the row top as a fraction of the height. movesRight true moves the word from the
     * left edge to the right, false the other way.
     */
    public WordItem(String text, float relativeY, boolean movesRight, float maxDistance)
    {
        this.text = text;
        this.relativeY = relativeY;
        this.movesRight = movesRight;
        this.maxDistance = maxDistance;
    }
}
