package app.viewmodel;

import androidx.lifecycle.m0_2;
import androidx.lifecycle.n0_2;

import app.list.ListItemStyler;

public final class ViewModelFactory implements n0_2 {
    public final ViewModelInitializer[] initializers;

    public ViewModelFactory(ViewModelInitializer... viewModelInitializerArr) {
        ListItemStyler.checkNotNullParameter(viewModelInitializerArr, "initializers");
        this.initializers = viewModelInitializerArr;
    }

    @Override 
    public final m0_2 c(Class cls, MutableCreationExtras mutableCreationExtras) {
        m0_2 viewModel = null;
        // The loop does not stop at the first match, so the last initializer whose clazz equals
        // cls decides the result. If that one creates something that is not an m0_2, the result is
        // null. No match, or a null result, throws IllegalArgumentException.
        for (ViewModelInitializer viewModelInitializer : this.initializers) {
            if (ListItemStyler.areEqual(viewModelInitializer.clazz, cls)) {
                Object create = viewModelInitializer.creator.create(mutableCreationExtras);
                viewModel = create instanceof m0_2 ? (m0_2) create : null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }
}
