/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.melletor.csr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.melletor.csr.permission.C2D_MESSAGE";
    }
}
