package geometry;

/**
 * A rectangle on the screen, in pixels.
 */
public final class Box {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public Box(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * A square cell whose side is 0.18 of the given screen side, so cells spaced by 0.05 of it
     * leave a gap of 0.05/0.18 of a cell.
     */
    public Box(float top, float left, float side) {
        this(left, top, 0.18f * side, 0.18f * side);
    }

    /**
     * Fractions of the screen: top and height of screenHeight, left and width of screenWidth.
     */
    public Box(float topFraction, float heightFraction, float leftFraction, float widthFraction, int screenHeight, int screenWidth) {
        this(leftFraction * screenWidth, topFraction * screenHeight, widthFraction * screenWidth, heightFraction * screenHeight);
    }
}
