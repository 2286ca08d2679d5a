/*
 * Exposes the app's custom permission name as a string constant for other code.
 */
package com.melletor.gularas;

public  final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melletor.gularas.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
