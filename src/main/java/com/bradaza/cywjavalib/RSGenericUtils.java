package com.bradaza.cywjavalib;

/**
 * Values shared with the native game, and the calls that tell it how the app was launched.
 */
public class RSGenericUtils {
    public static int mNativeHUDHeight = 0;
    public static String launchOptionsEncodedString = "";

    public static native void nativeAppLaunchWithPushNotification();
    public static native void nativeAppLaunchWithURLScheme();
}
