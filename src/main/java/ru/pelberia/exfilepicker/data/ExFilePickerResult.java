package ru.pelberia.exfilepicker.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picked directory path (ending in "/") and the names chosen in it.
 */
public class ExFilePickerResult implements Serializable {
    public final String path;
    public final ArrayList<String> names;

    public ExFilePickerResult(String path, List<String> names) {
        this.path = path;
        this.names = new ArrayList<>(names);
    }
}
