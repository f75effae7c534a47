/*
 * Writes a new vocabulary file to a document URI returned by the system picker, off the main
 * thread, then opens it in the editor or reports the failure. doInBackground settles the final
 * name and URI and saves the prepared VocabFile, recording any exception in error rather than
 * throwing. onPostExecute reads that error on the main thread to choose between opening the editor
 * and showing a toast, and always clears the fragment's busy state if the activity still exists.
 */
package app.document;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.Toast;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import app.filelist.FileNames;
import app.model.VocabFile;
import app.ordered.OrderedFileListFragment;

public final class CreateDocumentTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set by doInBackground and read by onPostExecute to pick the success or error branch.
     */
    public Exception error;
    public final DocumentPropertiesFragment fragment;
    public String fileName;
    public final Intent intent;
    public final VocabFile docProps;
    public Uri uri;

    public CreateDocumentTask(DocumentPropertiesFragment fragment, Uri uri, String fileName, Intent intent, VocabFile docProps) {
        this.fragment = fragment;
        this.uri = uri;
        this.fileName = fileName;
        this.intent = intent;
        this.docProps = docProps;
    }

    @Override
    public final Void doInBackground(Void[] voidArr) {
        DocumentPropertiesFragment documentPropertiesFragment = this.fragment;
        try {
            this.fileName = FileNames.displayName(documentPropertiesFragment.getActivity(), this.uri);
            if (!this.fileName.endsWith(".gls")) {
                // The rename runs only when the result intent carries
                // Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION. Otherwise the file keeps the
                // provider's name without the extension.
                if ((this.intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                    // Strips a trailing ".gls" and any " (n)" copy suffixes before adding one
                    // ".gls", so "Words.gls (1)" becomes "Words.gls" and "Words" becomes
                    // "Words.gls".
                    this.fileName = this.fileName.replaceAll("\\s*\\.gls(\\s*\\(\\d*\\))*$", "") + ".gls";
                    // The rename may return a different URI, so the saved file is written to, and
                    // later opened from, the renamed document.
                    this.uri = DocumentsContract.renameDocument(documentPropertiesFragment.getActivity().getContentResolver(), this.uri, this.fileName);
                    documentPropertiesFragment.getActivity();
                } else {
                    Log.w("Create file", "Unable to add file extension. Renaming not supported by provider.");
                }
            }
            // A false result from save is turned into an exception so that onPostExecute takes the
            // error branch.
            if (!this.docProps.save(documentPropertiesFragment.getActivity().getContentResolver().openOutputStream(this.uri))) {
                throw new Exception();
            }
        } catch (Exception e) {
            this.error = e;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        DocumentPropertiesFragment documentPropertiesFragment = this.fragment;
        // If the fragment has lost its activity, the method returns here, so busy state and
        // buttons are left untouched.
        if (documentPropertiesFragment.getActivity() == null) {
            Log.d("DocPropFrag", "Looks like there is no activity after getting file list. Will not update anything");
            return;
        }
        if (this.error == null) {
            String uri = this.uri.toString();
            // The URI is added to the recent list only when access to it could be kept.
            if (OrderedFileListFragment.keepAccess(documentPropertiesFragment.getActivity(), this.intent)) {
                OrderedFileListFragment.addRecent(documentPropertiesFragment.getActivity(), uri);
            }
            documentPropertiesFragment.startActivity(VokabelEditorActivity.createIntent(documentPropertiesFragment.getActivity(), uri));
            documentPropertiesFragment.delegate.getClass();
            // Pops the properties page so that returning from the editor does not land back on the
            // form.
            documentPropertiesFragment.getParentFragmentManager().popBackStack();
        } else {
            String message = documentPropertiesFragment.getString(R.string.document_properites_error_file_couldnt_be_created).replace("{0}", this.fileName) + "\n\n" + this.error.getMessage() + " [" + this.error.getClass().getSimpleName() + "]";
            Toast.makeText(documentPropertiesFragment.getActivity(), message, Toast.LENGTH_LONG).show();
        }
        // Runs on both success and error, re-enabling the inputs that onActivityResult disabled.
        documentPropertiesFragment.setBusy(false);
    }
}
