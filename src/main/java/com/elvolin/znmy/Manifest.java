/*
 * Holds permission name strings as constants, grouped in a nested class for lookup by name.
 */
package com.elvolin.znmy;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.elvolin.znmy.permission.C2D_MESSAGE";
    public static final String znmy="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.elvolin.znmy";
  }
}
