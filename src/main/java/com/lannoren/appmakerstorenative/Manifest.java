/*
 * Holds one permission name string in a nested permission class.
 */
package com.lannoren.appmakerstorenative;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lannoren.appLaFemme.permission.C2D_MESSAGE";
    }
}
