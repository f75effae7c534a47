package app.table;

import java.nio.ByteBuffer;

import app.menu.Registry;

public abstract class Table {
    public int pos;
    public int vtable; // Offset of the vtable from the buffer start
    public int vtableLength; // Length of the vtable
    public Object bb;

    public Table() {
        // Create the shared registry instance on first use.
        if(Registry.instance == null) {
            Registry.instance = new Registry(13);
        }
    }

    // Returns the value stored in the vtable at the given offset, or 0 if it lies beyond the vtable.
    public final int offset(int vtableOffset) {
        return vtableOffset < vtableLength ? ByteBuffer.class.cast(bb).getShort(vtable + vtableOffset) : 0;
    }

    public final void init(int i, ByteBuffer byteBuffer) {
        bb = byteBuffer;
        if (byteBuffer != null) {
            this.pos = i;
            // The int stored at pos is subtracted from pos, so pos 100 holding 20 puts the vtable
            // at 80; its first short is the vtable length.
            this.vtable = i - ByteBuffer.class.cast(this.bb).getInt(i);
            this.vtableLength = ByteBuffer.class.cast(this.bb).getShort(this.vtable);
        } else {
            // With no buffer every field is zero, so offset() returns 0 for any field.
            this.pos = 0;
            this.vtable = 0;
            this.vtableLength = 0;
        }
    }
}
