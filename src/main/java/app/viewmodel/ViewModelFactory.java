package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final ViewModelInitializer[] initializers;

    public ViewModelFactory(ViewModelInitializer... viewModelInitializerArr) {
        Objects.requireNonNull(viewModelInitializerArr, "initializers");
        this.initializers = viewModelInitializerArr;
    }

    @Override 
    public final <T extends ViewModel> T create(Class<T> cls) {
        // The factory of this lifecycle version gets no creation extras, so the initializers get
        // empty ones.
        return cls.cast(create(cls, new MutableCreationExtras(new ExtrasHolder())));
    }

    public final ViewModel create(Class cls, MutableCreationExtras mutableCreationExtras) {
        ViewModel viewModel = null;
        // The loop does not stop at the first match, so the last initializer whose clazz equals
        // cls decides the result. If that one creates something that is not a ViewModel, the result is
        // null. No match, or a null result, throws IllegalArgumentException.
        for (ViewModelInitializer viewModelInitializer : this.initializers) {
            if (Objects.equals(viewModelInitializer.clazz, cls)) {
                Object create = viewModelInitializer.creator.create(mutableCreationExtras);
                viewModel = create instanceof ViewModel ? (ViewModel) create : null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }
}
