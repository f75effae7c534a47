/*
 * Checks the editor's NFC beam: when the device reports NFC, the editor's beamHelper becomes the
 * adapter's push-message callback. The message it builds holds the open book, gzip-compressed,
 * then its file name, an empty path and an Android application record. withNfc switches the NFC
 * feature and hardware on in the shadows before opening a book through Books. Without NFC hardware
 * the editor still opens its book but has no beam helper.
 */
package app.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import com.zallalio.vokabel.editor.VokabelEditorActivity;

@RunWith(RobolectricTestRunner.class)
public class BeamTest {

    static VokabelEditorActivity withNfc(String... words) throws Exception {
        // The package manager must list the NFC feature and the shadow adapter must report
        // hardware, both before the editor opens, for the beam path to be taken.
        shadowOf(Books.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        return Books.open(Books.book(words)).get();
    }

    /**
     * The book's own save output is the reference the unpacked first record is compared against
     * byte for byte.
     */
    static byte[] saved(VokabelEditorActivity editor) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        editor.getBook().save(out);
        return out.toByteArray();
    }

    /**
     * The type is compared as ASCII and the payload as UTF-8. This matches NDEF type names and the
     * plain-text payloads expected here.
     */
    static void assertRecord(NdefRecord record, short tnf, String type, String payload) {
        assertEquals(tnf, record.getTnf());
        assertEquals(type, new String(record.getType(), StandardCharsets.US_ASCII));
        assertEquals(payload, new String(record.getPayload(), StandardCharsets.UTF_8));
    }

    @Test
    public void beamsTheOpenBookCompressed() throws Exception {
        // 200 strings make 100 question-answer pairs, e.g. "word 0" with "word 1", so the book's
        // text is not trivially short.
        String[] words = new String[200];
        for (int i = 0; i < words.length; i++) {
            words[i] = "word " + i;
        }
        VokabelEditorActivity editor = withNfc(words);
        NfcAdapter.CreateNdefMessageCallback callback =
                shadowOf(NfcAdapter.getDefaultAdapter(editor)).getNdefPushMessageCallback();
        // assertSame proves the registered callback is the editor's beamHelper object itself, not
        // a copy or wrapper.
        assertSame(editor.beamHelper, callback);

        // The NFC event argument is passed as null, so the message is built from the editor's
        // state alone.
        NdefRecord[] records = callback.createNdefMessage(null).getRecords();
        assertEquals(4, records.length);
        assertEquals("application/com.example.wordlist.gzip", records[0].toMimeType());
        ByteArrayOutputStream unpacked = new ByteArrayOutputStream();
        // Decompressing must give back exactly the saved bytes, so the record is the whole book
        // under gzip.
        new GZIPInputStream(new ByteArrayInputStream(records[0].getPayload())).transferTo(unpacked);
        assertArrayEquals(saved(editor), unpacked.toByteArray());
        // The external-type records name the file, here "animals.gls" as written by Books.book.
        assertRecord(records[1], NdefRecord.TNF_EXTERNAL_TYPE, "com.example.wordlist:filename", "animals.gls");
        assertRecord(records[2], NdefRecord.TNF_EXTERNAL_TYPE, "com.example.wordlist:path", "");
        assertRecord(records[3], NdefRecord.TNF_EXTERNAL_TYPE, "android.com:pkg", "com.example.wordlist");
    }

    @Test
    public void withoutAnAdapterTheEditorRunsWithoutBeam() throws Exception {
        // NFC hardware is switched off before the editor opens, so it starts without beam support.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        VokabelEditorActivity without = Books.open(Books.book("dog", "Hund")).get();
        assertNull(without.beamHelper);
        // The book still loads, so beaming is optional and its absence does not stop the editor.
        assertNotNull(without.getBook());
    }
}
