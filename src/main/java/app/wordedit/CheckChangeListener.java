/*
 * Marks the owning word editor as having unsaved changes whenever a check box it listens to is
 * toggled, which makes the editor refuse to go back.
 */
package app.wordedit;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final WordEditFragment fragment;

    public CheckChangeListener(WordEditFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {

        // A changed check box counts as an unsaved change.
        this.fragment.allowBack = false;
    }
}
