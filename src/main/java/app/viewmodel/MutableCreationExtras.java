package app.viewmodel;

import java.util.Objects;

public final class MutableCreationExtras extends ExtrasHolder {
    public MutableCreationExtras(ExtrasHolder initialExtras) {
        super();
        // The null check has to come before the copy, which reads initialExtras.extras.
        Objects.requireNonNull(initialExtras, "initialExtras");
        // Start with a copy of the given extras
        extras.putAll(initialExtras.extras);
    }
}
