/*
 * Binds one dialog button to a fixed dialog id and DialogResult. On a click it reports that pair
 * to the dialog's host activity, provided the activity implements DialogResultListener.
 */
package app.book;

import android.content.DialogInterface;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final BookBaseFragment.MessageDialog dialog;
    public final String id;
    public final DialogResult button;

    public DialogClickListener(BookBaseFragment.MessageDialog dialog, String id, DialogResult button) {
        this.dialog = dialog;
        this.id = id;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity is looked up at click time, and a null or non-listener host drops the
        // result.
        androidx.fragment.app.FragmentActivity activity = this.dialog.getActivity();
        if (activity instanceof DialogResultListener) {
            final DialogResultListener listener = (DialogResultListener)activity;
            listener.onDialogResult(this.id, this.button);
        }
    }
}
