/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.melletor.ozelbistan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melletor.ozelbistan.permission.C2D_MESSAGE";
    }
}
