// Stand-in for the Helpshift support SDK (a support service with no served version holding these calls):
// the older API's provider of all its parts.
package com.helpshift;

public class All {

    private static final All INSTANCE = new All();

    public static All getInstance() {
        return INSTANCE;
    }
}
