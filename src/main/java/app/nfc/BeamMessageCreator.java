/*
 * Builds the NDEF message that Android Beam pushes when the user shares the open vocabulary book
 * with another device. enableBeam stores the holder and registers this object as the push callback
 * for an activity. When Android later calls createNdefMessage, the method reaches the book through
 * that holder, serializes it and gzips it, and keeps whichever form is smaller. The message always
 * carries four records in a fixed order: the book data under a MIME type that tells whether it is
 * gzipped, external records for the short file name and an empty path, and an application record.
 * nfcAdapter must be assigned before enableBeam is called.
 */
package app.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.util.Log;

import app.beam.HostHolder;
import app.book.BookActivity;
import app.book.BookFragment;
import app.filelist.FileNames;
import app.model.VocabFile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public final class BeamMessageCreator implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {
    /**
     * Must be set by the caller before enableBeam, which registers the callback on it.
     */
    public NfcAdapter nfcAdapter;
    public Intent intent;
    public HostProvider hostProvider;

    static {
        Charset.forName("ISO-8859-1");
    }

    public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static final String TAG = "BeamMessageCreator";

    /**
     * Builds an external-type record whose type is the fixed domain, a colon and the trimmed,
     * lower-cased type, for example "com.example.wordlist:filename". The id is empty and the
     * content is the UTF-8 payload; a blank type throws IllegalArgumentException.
     */
    public static NdefRecord createExternalRecord(String type, String content) {
        byte[] payload = content.getBytes(UTF8_CHARSET);

        String domain = "com.example.wordlist".toLowerCase(Locale.US);
        type = type.trim().toLowerCase(Locale.US);

        if (domain.length() == 0)
            throw new IllegalArgumentException("domain is empty");
        if (type.length() == 0)
            throw new IllegalArgumentException("type is empty");
        byte[] domainBytes = domain.getBytes(UTF8_CHARSET);
        byte[] typeBytes = type.getBytes(UTF8_CHARSET);
        byte[] resourceName = new byte[domainBytes.length + 1 + typeBytes.length];
        System.arraycopy(domainBytes, 0, resourceName, 0, domainBytes.length);
        resourceName[domainBytes.length] = ':';
        System.arraycopy(typeBytes, 0, resourceName, domainBytes.length + 1,
                typeBytes.length);

        return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, resourceName, new byte[0], payload);
    }

    /**
     * Stores the holder so that createNdefMessage can find the book later, then registers this
     * object as the message callback for the activity.
     */
    public final void enableBeam(final Activity activity, final HostHolder holder) {
        hostProvider = holder;
        nfcAdapter.setNdefPushMessageCallback(this, activity);
    }

    // Called as the result of the user requesting the local device to transfer its content to a
    // remote device via Beam.
    @Override
    public final NdefMessage createNdefMessage(NfcEvent event) {
        // Returning null tells Android there is nothing to push, as happens before enableBeam has
        // run or when no book is open.
        if (hostProvider == null) {
            return null;
        }

        // The cast assumes hostProvider is a HostHolder, as enableBeam sets it.
        BookActivity host = ((HostHolder)hostProvider).host;

        VocabFile book = host.getBook();
        if (book == null) {
            return null;
        }

        NdefMessage message = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The book is serialized into memory; if save reports failure, no message is built and
        // null is returned.
        boolean isOk = book.save(bout);
        if (isOk) {
            byte[] allBytes = bout.toByteArray();
            byte[] bytesToSend = null;

            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
            GZIPOutputStream gzip = null;
            boolean compressed = false;
            try {
                gzip = new GZIPOutputStream(compressedStream);
                gzip.write(allBytes);
                compressed = true;
            } catch (Exception e) {
                bytesToSend = null;
            } finally {
                try { compressedStream.close(); } catch (Exception ignore) {}
                if (gzip != null) try { gzip.close(); } catch (Exception ignore) {}
            }
            // The compressed bytes are complete only after the gzip stream is closed.
            if (compressed) {
                bytesToSend = compressedStream.toByteArray();
            }

            Log.d(TAG, "Beam size, not compressed: " + allBytes.length + " compressed: " + bytesToSend.length);

            String mimeType = "application/com.example.wordlist";
            // The gzip form is kept only when it is strictly smaller. For example, 10,000 raw
            // bytes that compress to 3,000 go out gzipped under the .gzip MIME type, while a tiny
            // book that the gzip header makes larger goes out raw.
            if (bytesToSend.length < allBytes.length) {
                Log.d(TAG, "Will use compressed data");
                mimeType = "application/com.example.wordlist.gzip";
            } else {
                bytesToSend = allBytes;
            }

            Log.d(TAG, "Number of bytes to beam: " + bytesToSend.length);

            NdefRecord[] records = new NdefRecord[4];

            // Normalizes the MIME type: it is lower-cased, any parameters after ';' are dropped,
            // and it needs a non-empty major and minor part around the '/'. Both MIME types chosen
            // above pass these checks.
            String mt = mimeType.trim().toLowerCase(Locale.US);
            int i = mt.indexOf(';');
            if (i != -1) {
                mt = mt.substring(0, i);
            }
            if (mt.length() == 0) {
                throw new IllegalArgumentException("mimeType is empty");
            }
            i = mt.indexOf('/');
            if (i == 0) {
                throw new IllegalArgumentException("mimeType must have major type");
            }
            if (i == mt.length() - 1) {
                throw new IllegalArgumentException("mimeType must have minor type");
            }

            byte[] mimeTypeBytes = mt.getBytes(ASCII_CHARSET);

            records[0] = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeTypeBytes, new byte[0], bytesToSend);

            BookFragment frag = host.getBookFragment();

            String filename = null;

            if (frag != null) {
                filename = frag.fileName;
            }

            String shortFilename = null;

            if (filename != null) {
                // Only the part after the last separator is sent: if lastSeparator returns 5 for
                // "lists/french.txt", "french.txt" is sent. An index of -1 keeps the whole name.
                shortFilename = filename.substring(FileNames.lastSeparator(filename) + 1);
            }

            // The record order is fixed: data first, then the file name, then the path, then the
            // application record.
            records[1] = createExternalRecord("filename", shortFilename);
            records[2] = createExternalRecord("path", "");

            // AAR, will bring this app to front.
            records[3] = NdefRecord.createApplicationRecord("com.example.wordlist");

            message = new NdefMessage(records);
        }

        try { bout.close(); } catch (Exception ignore) {}

        return message;
    }

    // Called when our Beam message has been sent to a remote device.
    @Override
    public final void onNdefPushComplete(NfcEvent event) {
    }
}
