/*
 * Wraps a platform InputContentInfo and forwards each call to it. The wrapped object is either
 * passed in or built from a content URI, a description and a link URI.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Holds an InputContentInfo; every accessor forwards to the wrapped info.
 */
public final class InputContentHolder {
    public final InputContentInfo info;

    /**
     * The argument is cast, so anything but an InputContentInfo throws ClassCastException.
     */
    public InputContentHolder(Object obj) {
        this.info = (InputContentInfo) obj;
    }

    public ClipDescription getDescription() {
        return this.info.getDescription();
    }

    public void requestPermission() {
        this.info.requestPermission();
    }

    public Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    /**
     * Returns the wrapped object itself.
     */
    public Object getInputContentInfo() {
        return this.info;
    }

    public Uri getContentUri() {
        return this.info.getContentUri();
    }

    public InputContentHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
