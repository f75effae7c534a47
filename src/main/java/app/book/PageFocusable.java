/*
 * Implemented by a page that is called when it gains focus.
 */
package app.book;

public interface PageFocusable {

    void onPageFocused();

}
