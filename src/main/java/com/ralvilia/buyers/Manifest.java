/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.ralvilia.buyers;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ralvilia.buyers.permission.JPUSH_MESSAGE";
    }
}
