/*
 * A DialogFragment subclass that adds nothing beyond its no-argument constructor.
 */
package app.book;

public class BaseDialog extends androidx.fragment.app.DialogFragment {

    public BaseDialog() {
        super();
    }
}
