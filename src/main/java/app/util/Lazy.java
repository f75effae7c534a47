package app.util;

import androidx.core.util.Supplier;

import java.io.Serializable;

import java.util.Objects;

/**
 * Thread-safe lazily initialized value.
 */
public final class Lazy implements Serializable {

    /**
     * Initializer function
     */
    public Supplier initializer;

    /**
     * Computed value, or the uninitialized marker.
     */
    public volatile Object value;

    public final Object lock;

    /** Marks a value not yet computed. */
    private static final Object UNINITIALIZED = new Object();

    public Lazy(Supplier initializer) {
        this.initializer = initializer;
        this.value = UNINITIALIZED;
        this.lock = this;
    }

    /**
     * Double-checked read. The volatile fast path skips the lock once a value is set, and the
     * recheck under the lock makes create run only once.
     */
    public final Object getValue() {
        Object result = this.value;
        if (result != UNINITIALIZED) {
            return result;
        } else {
            synchronized (this.lock) {
                result = this.value;
                if (result == UNINITIALIZED) {
                    Supplier initializerValue = this.initializer;
                    Objects.requireNonNull(initializerValue);
                    // If the initializer throws, value keeps the marker, so the next getValue call
                    // tries again.
                    result = initializerValue.get();
                    this.value = result;
                    // Once a value is stored, the initializer is never read again.
                    this.initializer = null;
                }

                return result;
            }
        }
    }

    @Override
    public final String toString() {
        // Checks the marker directly so that toString never triggers initialization.
        boolean initialized = this.value != UNINITIALIZED ? true : false;
        return initialized ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
