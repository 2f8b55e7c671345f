/*
 * Static native entry points into the game; until its library is loaded, any of these calls throws
 * UnsatisfiedLinkError.
 */
package com.sixdivisions.framework;

/** Calls into the native game (libfish, loaded by Fish). */
public class CCJNIHelper {
    public static native void login(String user);

    public static native void PayOnSuccessed(String msg);

    public static native void PayOnFailed(String msg);

    public static native void PayOnCancel();

    public static native void exit();
}
