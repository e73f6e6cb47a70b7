/*
 * Holds one permission name as a string constant inside a nested class; the class has no
 * behaviour.
 */
package com.green.lockscreen;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.green.lockscreen.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
