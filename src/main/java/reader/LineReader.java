package reader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Reads text lines from a stream whose encoding is found from its first bytes: a byte order mark,
// else the zero bytes of UTF-16 text (UTF-16BE without a mark is what VocabFile.save writes), else
// UTF-8. Lines end in LF, CRLF or CR.
public final class LineReader {
    private final BufferedReader reader;

    public LineReader(InputStream in) throws IOException {
        BufferedInputStream bytes = new BufferedInputStream(in);
        bytes.mark(3);
        int b0 = bytes.read(), b1 = bytes.read(), b2 = bytes.read();
        bytes.reset();
        String charset = "UTF-8";
        int skip = 0;
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            skip = 3;
        } else if (b0 == 0xFE && b1 == 0xFF) {
            charset = "UTF-16BE";
            skip = 2;
        } else if (b0 == 0xFF && b1 == 0xFE) {
            charset = "UTF-16LE";
            skip = 2;
        } else if (b0 == 0 && b1 > 0) {
            charset = "UTF-16BE";
        } else if (b0 > 0 && b1 == 0) {
            charset = "UTF-16LE";
        }
        bytes.skip(skip);
        reader = new BufferedReader(new InputStreamReader(bytes, charset));
    }

    /**
     * The next line without its ending, or null at the end or when the stream fails (a loader
     * stops a read by closing the stream).
     */
    public String readLine() {
        try {
            return reader.readLine();
        } catch (IOException ex) {
            return null;
        }
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException ex) {
        }
    }
}
