/*
 * Declares two no-argument callbacks, refresh and onDataChanged.
 */
package app.book;

public interface ViewCallbacks {

    void refresh();

    void onDataChanged();
}
