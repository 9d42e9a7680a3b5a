/*
 * Holds an empty nested permission class inside a final Manifest class.
 */
package com.drarevo.android.LoadBoard;

public final class Manifest {
    public static final class permission {
    }
}
