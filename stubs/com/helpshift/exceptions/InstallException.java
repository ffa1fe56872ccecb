// Stand-in for the Helpshift support SDK (a support service with no served version holding these calls):
// thrown by the older API's install.
package com.helpshift.exceptions;

public class InstallException extends Exception {
}
