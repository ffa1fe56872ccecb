package com.calnolin.luckynorthcasino;

import com.bradaza.cywjavalib.RSGenericUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Shadows of the native game's methods: each call the game would hear is recorded in heard. */
public class GameShadows {
    public static final List<String> heard = new ArrayList<>();

    @Implements(RSGenericUtils.class)
    public static class Generic {
        @Implementation
        public static void nativeAppLaunchWithPushNotification() {
            heard.add("launchWithPush");
        }

        @Implementation
        public static void nativeAppLaunchWithURLScheme() {
            heard.add("launchWithURL " + RSGenericUtils.launchOptionsEncodedString);
        }
    }
}
