/*
 * Wraps an InputConnection so that committed content goes to a ContentCommitter first and reaches
 * the wrapped connection only when the committer does not take it.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ContentCommitter committer;

    public ContentInputConnection(InputConnection connection, ContentCommitter committer) {
        // Passing false makes the wrapper immutable, so its target cannot be swapped later.
        super(connection, false);
        this.committer = committer;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Below API 25, or for null input, the committer receives null.
        InputContentInfoCompat contentInfo = (inputContentInfo == null || Build.VERSION.SDK_INT < 25) ? null : InputContentInfoCompat.wrap(inputContentInfo);
        return this.committer.onCommitContent(contentInfo, flags, opts)
                ? true
                : super.commitContent(inputContentInfo, flags, opts);
    }
}
