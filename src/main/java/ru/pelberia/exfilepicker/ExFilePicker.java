package ru.pelberia.exfilepicker;

/**
 * Options of the file picker screens, passed to them as Serializable extras.
 */
public class ExFilePicker {

    public enum ChoiceType {
        ALL, FILES, DIRECTORIES
    }

    public enum SortingType {
        NAME_ASC
    }
}
