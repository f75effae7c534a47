/*
 * Pairs a Locale with a display name computed once at construction, falling back to the locale's
 * toString form if getDisplayName throws, and orders entries by that name.
 */
package app.speak.ui;

import java.util.Locale;

public final class LocaleEntry implements Comparable {

    public final Locale locale;

    public final String displayName;

    public LocaleEntry(Locale locale) {
        this.locale = locale;
        String displayName;
        try {
            displayName = this.locale.getDisplayName();
        } catch (Exception unused) {
            displayName = this.locale.toString();
        }
        this.displayName = displayName;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Plain String ordering, so it is case-sensitive; the argument must be a LocaleEntry or
        // the cast fails.
        return this.displayName.compareTo(((LocaleEntry) obj).displayName);
    }
}
