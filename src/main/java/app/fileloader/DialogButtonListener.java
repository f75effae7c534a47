/*
 * Handles a dialog button click according to kind. Kind 0 cancels the owning file-loader
 * fragment's load; any other kind calls the owning info dialog's cancel listener, if one is set,
 * passing a null dialog.
 */
package app.fileloader;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import app.filepicker.FilePickerInfoDialog;

public final class DialogButtonListener implements DialogInterface.OnClickListener
{
	public final int kind;

	public final DialogFragment owner;

	public DialogButtonListener(DialogFragment owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		// The which argument is ignored, so kind alone decides, and owner must be of the class
		// that kind expects.
		switch (kind)
		{
		case 0:
		{
			((FileLoaderDialogFragment) owner).cancelLoading();
			break;
		}

		default:
		{
			final DialogInterface.OnCancelListener onCancelListener = ((FilePickerInfoDialog) owner).cancelListener;
			if (onCancelListener != null)
			{
				onCancelListener.onCancel(null);
			}
			break;
		}
		}
	}
}
