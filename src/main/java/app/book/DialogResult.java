/*
 * Outcomes MessageDialog reports: cancellation, or which button was pressed.
 */
package app.book;

public enum DialogResult {
    Cancelled,
    ButtonOk,
    ButtonCancel,
    ButtonYes,
    ButtonNo,
    ButtonNever;

    DialogResult() {
    }
}
