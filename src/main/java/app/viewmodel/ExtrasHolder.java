package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

// The extras handed to view model initializers: values by key.
public class ExtrasHolder {
    public final Map<Object, Object> extras = new LinkedHashMap<>();
}
