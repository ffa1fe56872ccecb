// Stand-in for the Helpshift support SDK (a support service with no served version holding these calls):
// thrown by install on an OS version it does not support.
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
}
