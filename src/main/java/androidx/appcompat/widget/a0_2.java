package androidx.appcompat.widget;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;

// The app's byte-array data reader: reads back what androidx.activity.result.d_2() writes; c is its
// DataInputStream.
public final class a0_2 {
    public final Object c;

    public a0_2(byte[] data) {
        c = new DataInputStream(new ByteArrayInputStream(data));
    }

    public int e() throws IOException {
        return ((DataInputStream) c).readInt();
    }

    public String f() throws IOException {
        return ((DataInputStream) c).readUTF();
    }

    /**
     * Role 2, the request holder of the file data cache manager (w_2): b is its stack of pending
     * requests.
     */
    public Object b;

    public a0_2() {
        c = null;
        b = new Stack<Object>();
    }
}
