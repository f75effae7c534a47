package app.viewmodel;

// A view model class and the function that creates it, for ViewModelFactory.
public final class ViewModelInitializer {
    public final Class clazz;
    public final Creator creator;

    public ViewModelInitializer(Class clazz, Creator creator) {
        this.clazz = clazz;
        this.creator = creator;
    }

    // Creates the view model from the extras.
    public interface Creator {
        Object create(MutableCreationExtras extras);
    }
}
