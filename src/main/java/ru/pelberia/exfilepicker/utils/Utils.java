package ru.pelberia.exfilepicker.utils;

import java.util.Locale;

public class Utils {

    /**
     * The lower-case text after the last dot of fileName, "" when it has none.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot == -1 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }
}
