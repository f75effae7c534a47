/*
 * Declares a single boolean method, canGoBack.
 */
package app.book;

public interface Stateful {
    public boolean canGoBack();
}
