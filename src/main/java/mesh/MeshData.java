package mesh;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Vertices (x, y, z) and indices of one mesh in native-order buffers. With GL11 they are kept in
 * buffer objects of the GL context; uploaded tells whether those hold the current data.
 */
public final class MeshData {
    public FloatBuffer vertices;
    public ShortBuffer indices;
    public int indexCount;
    public int drawMode = GL10.GL_TRIANGLES;
    public boolean blended = false;
    public boolean uploaded = false;
    public final int[] bufferIds = new int[2];

    public final void setVertices(Vertex2[] points) {
        vertices = ByteBuffer.allocateDirect(points.length * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (Vertex2 point : points) {
            vertices.put(point.x).put(point.y).put(0f);
        }
        vertices.position(0);
        uploaded = false;
    }

    public final void setIndices(short[] list) {
        indices = ByteBuffer.allocateDirect(list.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indices.put(list);
        indices.position(0);
        indexCount = list.length;
        uploaded = false;
    }

    /**
     * Sets the vertex pointer and draws the indexed primitives.
     */
    public final void draw(GL10 gl, GL11 gl11) {
        if (gl11 == null) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
            gl.glDrawElements(drawMode, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
            return;
        }
        if (!uploaded) {
            // The same names are bound again after a context change, which creates them anew.
            if (bufferIds[0] == 0) {
                gl11.glGenBuffers(2, bufferIds, 0);
            }
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[0]);
            gl11.glBufferData(GL11.GL_ARRAY_BUFFER, vertices.capacity() * 4, vertices, GL11.GL_STATIC_DRAW);
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1]);
            gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, indexCount * 2, indices, GL11.GL_STATIC_DRAW);
            uploaded = true;
        }
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[0]);
        gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1]);
        gl11.glDrawElements(drawMode, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}
