/*
 * Stand-in for the framework interface com.android.internal.util.Predicate, which Fresco 0.12 still
 * calls and which later Android releases (and Robolectric's Android 15 jar) no longer carry.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
