/*
 * Passes content committed by an input method to a view: the content URI, its description and its
 * link become a ContentInfoCompat that goes to ViewCompat.performReceiveContent. The result tells
 * the caller whether the view took it.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;

import androidx.core.view.ViewCompat;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

// Commits content from the input method to a view.
public final class ContentCommitter implements InputConnectionCompat.OnCommitContentListener {
    /**
     * Stored as Object and cast to View on each commit, so it must hold a View.
     */
    public final Object view;

    public ContentCommitter(Object view) {
        this.view = view;
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat contentInfo, int flags, Bundle opts) {
        View view = (View) this.view;
        // On API 25 and up with the read-permission grant flag set, permission is requested first,
        // and a failure rejects the commit.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) contentInfo.unwrap();
            // Copies the options so that the caller's Bundle gets no new key.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(opts);
        // True only when the view consumed all of the content and nothing is left over.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }
}
