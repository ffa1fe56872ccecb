/*
 * Holds two custom permission name strings, scoped to the app's package, as constants in a nested
 * class.
 */
package com.calnolin.luckynorthcasino;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calnolin.luckynorthcasino.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.calnolin.luckynorthcasino.permission.RECEIVE_ADM_MESSAGE";
    }
}
