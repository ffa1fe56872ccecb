// Stand-in for the Helpshift support SDK (a support service with no served version holding these calls):
// why a login failed.
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
    INVALID_AUTH_TOKEN
}
