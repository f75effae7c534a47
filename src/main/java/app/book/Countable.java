/*
 * Declares a single method, getCount, which returns an int.
 */
package app.book;

public interface Countable {
    public int getCount();
}
