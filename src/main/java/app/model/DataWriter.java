/*
 * Collects ints and strings in an in-memory buffer in DataOutputStream's format. Checked
 * IOExceptions are rethrown as UncheckedIOException, so callers need no throws clause.
 */
package app.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

// Writes values into a byte array, for DataReader to read back.
public final class DataWriter {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * out writes straight into bytes, so bytes holds everything written so far.
     */
    public final DataOutputStream out = new DataOutputStream(bytes);

    /**
     * A string longer than 65535 encoded bytes makes DataOutputStream throw
     * UTFDataFormatException, which surfaces here as unchecked.
     */
    public void writeUTF(String value) {
        try {
            out.writeUTF(value);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void writeInt(int value) {
        try {
            // Written as four big-endian bytes.
            out.writeInt(value);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
