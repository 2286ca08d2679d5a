/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.melletor.yeniadana;

public final class Manifest {
  public static final class permission {
public static final String C2D_MESSAGE = "com.melletor.yeniadana.permission.C2D_MESSAGE";
  }
}
