package app.model;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

// Writes text lines, each ended by CRLF, in the given encoding.
public final class LineWriter {
    public final BufferedWriter out;

    public LineWriter(OutputStream out, String charsetName) throws IOException {
        this.out = new BufferedWriter(new OutputStreamWriter(out, charsetName));
    }

    /** Writes one line, ended by CRLF; null is written as an empty line. */
    public void writeLine(String line) throws IOException {
        out.write(line == null ? "" : line);
        out.write("\r\n");
    }

    /** Flushes and closes the writer; a failure surfaces unchecked. */
    public void close() {
        try {
            out.close();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
