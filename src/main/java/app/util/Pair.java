/*
 * An immutable holder for two values whose equals, hashCode and toString accept null in either
 * slot.
 */
package app.util;

import java.io.Serializable;

import java.util.Objects;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        final Pair other = (Pair) o;
        return Objects.equals(first, other.first) &&
                        Objects.equals(second, other.second);
    }

    @Override
    public final int hashCode() {
        int hash = 0;
        // The hash is 31 times the first hash plus the second, with null counting as 0. For
        // example, hashes 1 and 2 give 33, so swapping the two values usually changes the hash.
        hash += (first == null ? 0 : first.hashCode())*31;
        return hash + (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        return "(" + first + ", " + second + ")";
    }
}
