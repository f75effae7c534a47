package app.util;

import androidx.activity.r_2;
import androidx.lifecycle.i0_2;

import java.io.Serializable;

import app.function.ValueFactory;
import app.list.ListItemStyler;

/**
 * Thread-safe lazily initialized value.
 */
public final class Lazy implements Serializable {

    /**
     * Initializer function
     */
    public ValueFactory initializer;

    /**
     * Computed value, or the uninitialized marker.
     */
    public volatile Object value;

    public final Object lock;

    public Lazy(r_2 initializer) {
        this.initializer = initializer;
        this.value = i0_2.d;
        this.lock = this;
    }

    /**
     * Double-checked read. The volatile fast path skips the lock once a value is set, and the
     * recheck under the lock makes create run only once.
     */
    public final Object getValue() {
        Object result = this.value;
        if (result != i0_2.d) {
            return result;
        } else {
            synchronized (this.lock) {
                result = this.value;
                if (result == i0_2.d) {
                    ValueFactory initializerValue = this.initializer;
                    ListItemStyler.checkNotNull(initializerValue);
                    // If create throws, value keeps the i0_2.d marker, so the next getValue call
                    // tries again.
                    result = initializerValue.create();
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
        boolean initialized = this.value != i0_2.d ? true : false;
        return initialized ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
