/*
 * Cancel listener for the file picker info dialog that opens the picker once the dialog is
 * dismissed. kind selects the target: 0 starts the stored create-document intent from the
 * properties fragment, and any other value asks the launcher activity held in payload to open its
 * picker.
 */
package app.document;

import android.content.DialogInterface;
import android.content.Intent;

import com.zallalio.vokabel.launcher.VokabelLauncherActivity;

import app.book.BookBaseFragment;

public final class DialogCancelHandler implements DialogInterface.OnCancelListener {

    public final int kind;
    public final BookBaseFragment owner;
    public final Object payload;

    public DialogCancelHandler(BookBaseFragment owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((DocumentPropertiesFragment) owner).startActivityForResult((Intent) payload, 14332);
                return;
            default:
                ((VokabelLauncherActivity) payload).openFilePicker();
                return;
        }
    }
}
