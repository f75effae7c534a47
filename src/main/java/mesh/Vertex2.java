package mesh;

/**
 * A point of a flat mesh, at z = 0.
 */
public final class Vertex2 {
    public final float x;
    public final float y;

    public Vertex2(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }
}
