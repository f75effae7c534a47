/*
 * Reads ints and modified UTF-8 strings from a byte array, in the order and format that
 * DataOutputStream wrote them. Each read moves on through the array.
 */
package app.model;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// Reads back the values that a DataWriter wrote.
public final class DataReader {
    public final DataInputStream in;

    /**
     * Reading past the end of data throws EOFException.
     */
    public DataReader(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readUTF() throws IOException {
        return in.readUTF();
    }
}
