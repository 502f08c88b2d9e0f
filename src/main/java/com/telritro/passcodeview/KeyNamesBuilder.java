/*
 * Collects optional labels for the ten digit keys, each resolved from a string resource when its
 * setter is called; PinView.setKeyNames then copies every non-null slot over its own defaults.
 * Each public setter passes its digit to set and returns the builder, so calls can be chained.
 */
package com.telritro.passcodeview;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * Labels for the digit keys of {@link PinView}; index i holds the label of digit i. Keys left
 * unset keep their default label.
 */
public class KeyNamesBuilder {

    /**
     * Package-private so PinView can read it directly; a null slot means that key keeps its
     * default label.
     */
    final String[] mKeyNames = new String[10];

    private KeyNamesBuilder set(int digit, Context context, @StringRes int name) {
        // Resolved at once with the given context; setting the same digit twice keeps the last
        // label.
        mKeyNames[digit] = context.getString(name);
        return this;
    }

    public KeyNamesBuilder setKeyOne(Context context, @StringRes int name) {
        return set(1, context, name);
    }

    public KeyNamesBuilder setKeyTwo(Context context, @StringRes int name) {
        return set(2, context, name);
    }

    public KeyNamesBuilder setKeyThree(Context context, @StringRes int name) {
        return set(3, context, name);
    }

    public KeyNamesBuilder setKeyFour(Context context, @StringRes int name) {
        return set(4, context, name);
    }

    public KeyNamesBuilder setKeyFive(Context context, @StringRes int name) {
        return set(5, context, name);
    }

    public KeyNamesBuilder setKeySix(Context context, @StringRes int name) {
        return set(6, context, name);
    }

    public KeyNamesBuilder setKeySeven(Context context, @StringRes int name) {
        return set(7, context, name);
    }

    public KeyNamesBuilder setKeyEight(Context context, @StringRes int name) {
        return set(8, context, name);
    }

    public KeyNamesBuilder setKeyNine(Context context, @StringRes int name) {
        return set(9, context, name);
    }

    public KeyNamesBuilder setKeyZero(Context context, @StringRes int name) {
        return set(0, context, name);
    }
}
