/*
 * Holds a BookActivity, fixed at construction, behind the HostProvider interface.
 */
package app.beam;

import app.nfc.HostProvider;

import app.book.BookActivity;

public final class HostHolder implements HostProvider {

    public final BookActivity host;

    public HostHolder(BookActivity host) {
        this.host = host;
    }
}
