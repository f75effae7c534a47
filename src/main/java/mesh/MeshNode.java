package mesh;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A mesh drawn with an effect at a position and rotation (degrees about x, y, then z). alpha
 * scales the effect's opacity.
 */
public final class MeshNode {
    public MeshData mesh;
    public Effect effect;
    public float x;
    public float y;
    public float z;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float alpha = 1f;

    /**
     * Changes the current matrix; callers push and pop it around the call.
     */
    public final void draw(GL10 gl, GL11 gl11) {
        gl.glTranslatef(x, y, z);
        gl.glRotatef(rotationX, 1f, 0f, 0f);
        gl.glRotatef(rotationY, 0f, 1f, 0f);
        gl.glRotatef(rotationZ, 0f, 0f, 1f);

        if (mesh.blended) {
            gl.glEnable(GL10.GL_BLEND);
        } else {
            gl.glDisable(GL10.GL_BLEND);
        }
        effect.apply(gl, gl11, alpha);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        mesh.draw(gl, gl11);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
