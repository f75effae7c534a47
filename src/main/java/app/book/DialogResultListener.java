/*
 * Receives a dialog's id together with its DialogResult.
 */
package app.book;

public interface DialogResultListener {
    public void onDialogResult(String id, DialogResult result);
}
