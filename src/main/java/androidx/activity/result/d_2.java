package androidx.activity.result;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zallalio.vokabel.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

// The app's helpers under one name: a line writer (d is its BufferedWriter), a byte-array data
// writer (b is the ByteArrayOutputStream, d the DataOutputStream on it), a document's name, and the
// quiz's answer sounds (b is the SoundPool).
public final class d_2 {
    public Object b;
    public Object d;
    private Context context;
    private Uri uri;
    private int[] sounds;

    public d_2(OutputStream out, String charsetName) throws IOException {
        d = new BufferedWriter(new OutputStreamWriter(out, charsetName));
    }

    public d_2() {
        b = new ByteArrayOutputStream();
        d = new DataOutputStream((ByteArrayOutputStream) b);
    }

    public d_2(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public d_2(Activity activity) {
        SoundPool pool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        b = pool;
        sounds = new int[] {
                pool.load(activity, R.raw.sound_right, 1),
                pool.load(activity, R.raw.sound_wrong, 1),
                pool.load(activity, R.raw.sound_partly_right, 1)};
    }

    /** Plays the sound of an answer: 1 right, 2 wrong, 3 partly right. */
    public void l(int kind) {
        ((SoundPool) b).play(sounds[kind - 1], 1f, 1f, 1, 0, 1f);
    }

    /** The document's display name: the provider's for a content URI, else the last path segment. */
    public String j() {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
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
