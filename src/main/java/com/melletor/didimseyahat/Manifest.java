package com.melletor.didimseyahat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Mirrors a permission declared in the app manifest; regenerate rather than edit.
         */
        public static final String C2D_MESSAGE="com.melletor.didimseyahat.permission.C2D_MESSAGE";
    }
}
