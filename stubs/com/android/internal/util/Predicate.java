/*
 * Stand-in for the framework's hidden interface com.android.internal.util.Predicate, which Fresco 0.9.0's
 * image pipeline calls and which Android 15's android-all no longer holds.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
