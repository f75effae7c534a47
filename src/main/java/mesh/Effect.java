/*
 * Keeps the colour and texture state of one mesh and applies it to the GL context just before
 * MeshNode.draw draws the vertices. apply sets lighting, then either a per-vertex colour array
 * scaled by alpha or one flat colour, then the texture and its coordinate pointer. setColors only
 * sizes a direct buffer, and apply refills it from colors on every draw so that the current alpha
 * goes in. setTexCoords copies the coordinates once and clears uploaded, so the next apply with
 * GL11 sends them to the buffer object again.
 */
package mesh;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * How a mesh is coloured: one colour, or RGBA per vertex, optionally a texture with its
 * coordinates. With GL11 the texture coordinates are kept in a buffer object; uploaded tells
 * whether it holds the current ones.
 */
public final class Effect {
    public final float[] color = {1f, 1f, 1f, 1f};
    public boolean useVertexColors = false;
    public int texture = -1;
    public boolean lighting = false;
    public boolean uploaded = false;
    public float[] colors;
    public FloatBuffer colorBuffer;
    public float[] texCoords;
    public FloatBuffer texCoordBuffer;
    /**
     * Name of the GL buffer that holds the texture coordinates; it is 0 until apply first
     * generates it.
     */
    public final int[] bufferIds = new int[1];

    /**
     * Four floats per vertex; entries past the mesh's vertex count are not used.
     */
    public final void setColors(float[] rgba) {
        colors = rgba;
        // The buffer is only reallocated when the length changes; its contents are written in
        // apply, not here.
        if (colorBuffer == null || colorBuffer.capacity() != rgba.length) {
            colorBuffer = ByteBuffer.allocateDirect(rgba.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
    }

    public final void setTexCoords(float[] uv) {
        // Equal coordinates keep the existing buffer and leave uploaded set, so nothing is sent to
        // GL again.
        if (Arrays.equals(uv, texCoords)) {
            return;
        }
        texCoords = uv.clone();
        texCoordBuffer = ByteBuffer.allocateDirect(uv.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(uv);
        texCoordBuffer.position(0);
        uploaded = false;
    }

    /**
     * Sets colour, lighting and texture state for the next draw. alpha scales the opacity.
     */
    public final void apply(GL10 gl, GL11 gl11, float alpha) {
        if (lighting) {
            gl.glEnable(GL10.GL_LIGHTING);
        } else {
            gl.glDisable(GL10.GL_LIGHTING);
        }

        if (useVertexColors && colors != null) {
            colorBuffer.position(0);
            // i + 3 < length stops at the last complete group: 10 floats give two vertices, and
            // the last 2 floats are skipped.
            for (int i = 0; i + 3 < colors.length; i += 4) {
                // Only the fourth component is scaled; for example, a vertex alpha of 0.8 drawn at
                // alpha 0.5 becomes 0.4.
                colorBuffer.put(colors[i]).put(colors[i + 1]).put(colors[i + 2]).put(colors[i + 3] * alpha);
            }
            colorBuffer.position(0);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        } else {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColor4f(color[0], color[1], color[2], color[3] * alpha);
        }

        // Both the texture and the coordinate array are switched off, so a textured mesh drawn
        // earlier leaves no texture on this one.
        if (texture < 0 || texCoordBuffer == null) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            return;
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        if (gl11 == null) {
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            return;
        }
        if (!uploaded) {
            // The name is generated once; when uploaded is cleared later, new data goes into the
            // same buffer.
            if (bufferIds[0] == 0) {
                gl11.glGenBuffers(1, bufferIds, 0);
            }
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[0]);
            gl11.glBufferData(GL11.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GL11.GL_STATIC_DRAW);
            uploaded = true;
        }
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[0]);
        // The pointer is an offset of 0 into the bound buffer and stays tied to it. Unbinding
        // afterwards stops later client-side pointers from being read as offsets into this buffer.
        gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }
}
