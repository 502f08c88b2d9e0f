package ru.pelberia.exfilepicker.utils;

import java.util.Iterator;
import java.util.List;

public class ListUtils {

    public interface ConditionChecker<T> {
        boolean check(T item);
    }

    /**
     * Adds to destination the items of source that checker accepts; a null checker accepts all.
     */
    public static <T> void copyListWithCondition(T[] source, List<T> destination, ConditionChecker<T> checker) {
        for (T item : source) {
            if (checker == null || checker.check(item)) {
                destination.add(item);
            }
        }
    }

    /**
     * Removes from list the items that checker accepts.
     */
    public static <T> void filterList(List<T> list, ConditionChecker<T> checker) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (checker.check(iterator.next())) {
                iterator.remove();
            }
        }
    }
}
