package androidx.activity.result;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

// The app's writers under one name: a line writer (d is its BufferedWriter) and a byte-array data
// writer (b is the ByteArrayOutputStream, d the DataOutputStream on it).
public final class d_2 {
    public Object b;
    public Object d;

    public d_2(OutputStream out, String charsetName) throws IOException {
        d = new BufferedWriter(new OutputStreamWriter(out, charsetName));
    }

    public d_2() {
        b = new ByteArrayOutputStream();
        d = new DataOutputStream((ByteArrayOutputStream) b);
    }

    /** Writes one line, ended by CRLF; null is written as an empty line. */
    public void p(String line) throws IOException {
        BufferedWriter writer = (BufferedWriter) d;
        writer.write(line == null ? "" : line);
        writer.write("\r\n");
    }

    /** Flushes and closes the line writer; a failure surfaces unchecked. */
    public void g() {
        try {
            ((BufferedWriter) d).close();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void q(String value) {
        try {
            ((DataOutputStream) d).writeUTF(value);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void o(int value) {
        try {
            ((DataOutputStream) d).writeInt(value);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
